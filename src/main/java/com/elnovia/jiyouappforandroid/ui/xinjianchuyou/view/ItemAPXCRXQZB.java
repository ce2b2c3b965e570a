/*
 * Row view that shows one itinerary entry as its name with a leading category icon. The
 * constructor adds top padding before inflating. bindData stores the entry and then either hides
 * the row or fills in the text and picks an icon from the entry's journey type.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EAnPaiXingChengXingqudian;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;

public class ItemAPXCRXQZB extends RelativeLayout {
	protected EAnPaiXingChengXingqudian mData;

	protected TextView xingchengTv;
	protected View rlayout;

	public ItemAPXCRXQZB(Context context) {
		this(context, null);
	}

	public ItemAPXCRXQZB(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts 8 dp to pixels with the display density, e.g. 16 px at density 2.0; the cast
		// truncates, so density 1.33 gives 10.64, cut to 10.
		setPadding(0, (int) (8 * MApplication.metrics.density), 0, 0);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.item_apxcright, this);
		xingchengTv = (TextView) findViewById(R.id.item_apxc_tv);
		rlayout = findViewById(R.id.item_apxc_rlayout);

	}

	public void bindData(EAnPaiXingChengXingqudian data, int position) {
		mData=data;
		String name = mData.getName();
		// A null or empty name hides the whole row and leaves the text and icon as they were; a name
		// shows it again.
		if(TextUtils.isEmpty(name)){
			rlayout.setVisibility(View.GONE);
		}else{
			rlayout.setVisibility(View.VISIBLE);
			xingchengTv.setText(name);
			// Types 1 to 6 each set one left-hand icon. Any other type falls to default and
			// changes nothing, so a recycled row keeps the icon of the entry it showed before.
			switch (mData.getJourneyType()) {
			case 1:
				xingchengTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable._24_jingdian_icon,
						0, 0, 0);
				break;
			case 2:
				xingchengTv.setCompoundDrawablesWithIntrinsicBounds(R.drawable._24_meishi_icon, 0,
						0, 0);
				break;
			case 3:
				xingchengTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable._24_gouwuz_icon, 0, 0, 0);
				break;
			case 4:
				xingchengTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable._24_zhusu_icon, 0, 0, 0);
				break;
			case 5:
				xingchengTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable._24_jiaotong_icon, 0, 0, 0);
				break;
			case 6:
				xingchengTv.setCompoundDrawablesWithIntrinsicBounds(
						R.drawable._24_yule_icon, 0, 0, 0);
				break;

			default:
				break;
			}
			
		}
	}
}
