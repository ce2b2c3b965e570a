/*
 * Reuses the ItemChuYouChengYuan row with the right-hand text hidden. After the base class binds
 * the data, the row shows guanzhuView bound to that data only when the hosting activity's
 * "memberid" extra equals the logged-in user's id.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemChuYouChengYuan;

public class ItemFenSi extends ItemChuYouChengYuan{
	public ItemFenSi(Context context) {
		this(context,null);
	}

	public ItemFenSi(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ItemFenSi(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected void initYouBianTv() {
		youbianTv.setVisibility(View.GONE);
	}

	@Override public void bindData(EUser chengyuan) {
		super.bindData(chengyuan);
		setGuanZhuViewVisible();
	}

	protected void setGuanZhuViewVisible() {
		// The context must be an Activity whose intent has a "memberid" extra; otherwise the cast
		// or the equals call throws.
		String infoId = ((Activity)getContext()).getIntent().getStringExtra("memberid");
		if(infoId.equals(CommonTools.getUser().getId())){
			guanzhuView.setVisibility(View.VISIBLE);
			guanzhuView.bindData(mData);
		}
	}
	
}
