/*
 * Keeps a list of destination entries whose favorite and "go" counters are adjusted in place when
 * a shared listener reports a change. The constructor registers the adapter with EXingqudian.
 * changedFavoriteNum and changedGoNum store a pending city id and a direction, then request a
 * redraw. bindView applies that pending change to the matching entry the next time it is bound.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.interfaces.IItemMDDShoucang;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemCongMuDiDiTianJia;
import com.elnovia.util.adapter.ArrayAdapter;

public class AdapterCongMuDiDiTianJia extends ArrayAdapter<EMudidi> implements
		IItemMDDShoucang {
	private String mddIdF = "";
	private String mddIdG = "";
	private boolean addOrReduceF;
	private boolean addOrReduceG;

	public AdapterCongMuDiDiTianJia(Context context) {
		super(context);
		EXingqudian.addMDDShoucangItemListener(this);
	}

	@Override
	public View newView(Context context, EMudidi data, ViewGroup parent,
			int type) {
		return new ItemCongMuDiDiTianJia(context);
	}

	@Override
	public void bindView(View view, int position, EMudidi data) {
		// Applies the pending favorite change once and then clears it, so later rebinds of the
		// same row do not count it again. A decrement from 0 stays at 0.
		if (mddIdF.equals(data.getCityId())) {
			if (addOrReduceF) {
				data.setFavoriteNum(data.getFavoriteNum() + 1);
			} else {
				int num = data.getFavoriteNum() - 1;
				num = num <= 0 ? 0 : num;
				data.setFavoriteNum(num);
			}
			mddIdF = "";
		}
		if (mddIdG.equals(data.getCityId())) {
			if (addOrReduceG) {
				data.setJoinNum(data.getJoinNum() + 1);
			} else {
				int num = data.getJoinNum() - 1;
				num = num <= 0 ? 0 : num;
				data.setJoinNum(num);
			}
			mddIdG = "";
		}
		((ItemCongMuDiDiTianJia) view).bindData(data);

	}

	@Override
	public void changedFavoriteNum(boolean addOrReduce, String id) {
		// Null or empty ids are ignored, so no redraw happens for them.
		if (!TextUtils.isEmpty(id)) {
			this.mddIdF = id;
			addOrReduceF = addOrReduce;
			notifyDataSetChanged();
		}
	}

	@Override
	public void changedGoNum(boolean addOrReduce, String id) {
		if (!TextUtils.isEmpty(id)) {
			this.mddIdG = id;
			addOrReduceG = addOrReduce;
			notifyDataSetChanged();
		}
	}

}
