/*
 * Shows EUser items as ItemFenSi rows; each row is created without looking at its data, and
 * binding passes the EUser for that position to the row's bindData.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterFenSi extends ArrayAdapter<EUser>{
	public AdapterFenSi(Context context) {
		super(context);
	}

	@Override public View newView(Context context, EUser data, ViewGroup parent, int type) {
		return new ItemFenSi(context);
	}

	@Override public void bindView(View view, int position, EUser data) {
		((ItemFenSi) view).bindData(data);
	}
}
