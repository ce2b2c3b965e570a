/*
 * Keeps AdapterFenSi's handling of EUser lists but changes the row view: each row is built as a
 * new ItemSouSuoYongHu and is bound with the EUser given for that position.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.main.wode.AdapterFenSi;
import com.elnovia.jiyouappforandroid.ui.sousuo.view.ItemSouSuoYongHu;

public class AdapterSouSuoYongHu extends AdapterFenSi{
	public AdapterSouSuoYongHu(Context c) {
		super(c);
	}

	@Override
	public View newView(Context context, EUser data, ViewGroup parent, int type) {
		return new ItemSouSuoYongHu(context);
	}

	@Override
	public void bindView(View view, int position, EUser data) {
		((ItemSouSuoYongHu)view).bindData(data);
	}
}
