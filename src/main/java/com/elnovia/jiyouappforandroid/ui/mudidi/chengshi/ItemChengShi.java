/*
 * Inflates a list row that shows a category name with its icon on the left and a count, filled
 * from an EChengShi.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.ui.R;

public class ItemChengShi extends RelativeLayout {

	private TextView fenlei,shuliang;

	public ItemChengShi(Context context) {
		this(context, null);
	}
	
	public ItemChengShi(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
		// Applied after inflation so the row's own background uses the list background color.
		setBackgroundColor(getResources().getColor(R.color.list_background));
	}
	
	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_chengshi, this);
		fenlei = (TextView) findViewById(R.id.fenleimingcheng);
		shuliang = (TextView) findViewById(R.id.fenleishuliang);
	}

	public void bindData(EChengShi data) {
		fenlei.setText(data.getName());
		// The resource id goes to the left slot only; the other three slots are cleared.
		fenlei.setCompoundDrawablesWithIntrinsicBounds(data.getResId(), 0, 0, 0);
		shuliang.setText(String.valueOf(data.getNum()));
	}
}
