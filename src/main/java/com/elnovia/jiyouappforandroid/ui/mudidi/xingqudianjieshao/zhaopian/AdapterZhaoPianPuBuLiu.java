/*
 * Adapts a list of photo entries to grid cells. newView creates a fresh ItemZhaoPianPuBuLiu for
 * every position and view type, so bindView can always cast the view it is given back to that type
 * and hand it the entry.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EXingqudianZhaopian;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterZhaoPianPuBuLiu extends ArrayAdapter<EXingqudianZhaopian> {

	public AdapterZhaoPianPuBuLiu(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, EXingqudianZhaopian data, ViewGroup parent, int viewType) {
		return new ItemZhaoPianPuBuLiu(context);
	}

	@Override
	public void bindView(View view, int position, EXingqudianZhaopian data) {
		((ItemZhaoPianPuBuLiu) view).bindData(data);
	}

}
