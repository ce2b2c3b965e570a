/*
 * Suggestion row for a destination input: it inflates the platform's one-line dropdown item and
 * shows a region name in its text1 view. bindData keeps the region so getData can return it.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.ERegions;

public class ItemMudidiShuruKuang extends RelativeLayout {
	private ERegions mData;

	private TextView mudidiName;

	public ItemMudidiShuruKuang(Context context) {
		this(context, null);
	}

	public ItemMudidiShuruKuang(Context context, AttributeSet attrs) {
		// Passes defStyle 0 so every constructor reaches the three-argument one and initView runs
		// exactly once.
		this(context, attrs, 0);
	}

	public ItemMudidiShuruKuang(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				android.R.layout.simple_dropdown_item_1line, this);
		mudidiName = (TextView) findViewById(android.R.id.text1);
	}

	public void bindData(ERegions data) {
		mData = data;
		mudidiName.setText(data.getRegion_name());
	}

	public ERegions getData() {
		return mData;
	}

}
