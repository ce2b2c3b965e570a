/*
 * Shows EUser entries as ItemChuYouChengYuan rows, where newView builds each row and bindView
 * hands it the user, with recycling left to the base ArrayAdapter.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemChuYouChengYuan;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterChuYouChengYuan extends ArrayAdapter<EUser> {

	public AdapterChuYouChengYuan(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, EUser t, ViewGroup parent,
			int type) {
		return new ItemChuYouChengYuan(context);
	}

	/**
	 * The cast holds because newView produces only ItemChuYouChengYuan views.
	 */
	@Override
	public void bindView(View view, int position, EUser t) {
		((ItemChuYouChengYuan) view).bindData(t);
	}

}
