/*
 * Feeds EAnPaiXingChengXingqudian entries into a list with one ItemAPXCRXQZB view per row, and the
 * base ArrayAdapter decides when newView and bindView run.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EAnPaiXingChengXingqudian;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemAPXCRXQZB;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterAPXCXQZB extends ArrayAdapter<EAnPaiXingChengXingqudian> {

	public AdapterAPXCXQZB(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, EAnPaiXingChengXingqudian t,
			ViewGroup parent, int type) {
		return new ItemAPXCRXQZB(context);
	}

	@Override
	public void bindView(View view, int position, EAnPaiXingChengXingqudian t) {
		// The cast holds because newView builds only ItemAPXCRXQZB rows, and the row position is
		// passed on together with the entity.
		ItemAPXCRXQZB item = (ItemAPXCRXQZB) view;
		item.bindData(t, position);
	}
	
}
