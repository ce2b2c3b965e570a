/*
 * Adapts album list data to rows: newView always builds a fresh ItemXiangCeLieBiao, ignoring data
 * and type. bindView casts the given view back to that class before passing it the data and
 * position.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterXiangceliebiao extends ArrayAdapter<XiangCeLieBiaoFrag.XiangCeData> {

	public AdapterXiangceliebiao(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, XiangCeLieBiaoFrag.XiangCeData data, ViewGroup parent,
			int type) {
		return new ItemXiangCeLieBiao(context);
	}

	@Override
	public void bindView(View view, int position, XiangCeLieBiaoFrag.XiangCeData data) {
		ItemXiangCeLieBiao item = (ItemXiangCeLieBiao) view;
		item.bindData(data, position);
	}

}
