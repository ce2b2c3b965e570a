/*
 * Each row is a fresh ItemChengShi made in newView and filled through its bindData in bindView. A
 * null item leaves the view exactly as it was passed in.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.util.adapter.ArrayAdapter;

/**
 * 目的地详情主页的
 * 各评分类村
 */
public class AdapterMudidi extends ArrayAdapter<EChengShi> {

	public AdapterMudidi(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, EChengShi data, ViewGroup parent,
			int type) {
		return new ItemChengShi(context);
	}

	@Override
	public void bindView(View view, int position, EChengShi data) {
		if (data != null) {
			((ItemChengShi)view).bindData(data);			
		}		
	}
	
}
