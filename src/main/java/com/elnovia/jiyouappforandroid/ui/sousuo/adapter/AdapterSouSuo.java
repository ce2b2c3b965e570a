/*
 * Adapts a list of strings into ItemSouSuo rows: each row is a new ItemSouSuo, and binding passes
 * only the row position, so the strings themselves never reach the view.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.sousuo.view.ItemSouSuo;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterSouSuo extends ArrayAdapter<String>{

	public AdapterSouSuo(Context c) {
		super(c);
	}

	@Override
	public View newView(Context context, String data, ViewGroup parent, int type) {
		return new ItemSouSuo(context);
	}

	@Override
	public void bindView(View view, int position, String data) {
		((ItemSouSuo)view).bindData(position);
	}

}
