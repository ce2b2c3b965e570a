/*
 * Reuses the inherited fan-list row for user search results, changing only how guanzhuView is
 * shown.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.jiyouappforandroid.ui.main.wode.ItemFenSi;

public class ItemSouSuoYongHu extends ItemFenSi {

	public ItemSouSuoYongHu(Context context) {
		this(context,null);
	}
	
	public ItemSouSuoYongHu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public ItemSouSuoYongHu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Shows guanzhuView unconditionally and binds it to the inherited mData, whatever state that
	 * data is in.
	 */
	@Override
	protected void setGuanZhuViewVisible() {
		guanzhuView.setVisibility(View.VISIBLE);
		guanzhuView.bindData(mData);
	}
	
	
}
