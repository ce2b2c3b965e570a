/*
 * Grid adapter for liked photos that resizes each image to the shared item height. It can also
 * drop entries when the photo-adding fragment reports removed URLs. The constructor registers the
 * adapter with XingqudianTianjiaZhaopianFrag, which later calls removeFMByUrl.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EWodeXiHuan;
import com.elnovia.jiyouappforandroid.interfaces.IRemoveFM;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XingqudianTianjiaZhaopianFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemWodeXiHuan;
import com.elnovia.util.adapter.GridViewAdapter;

import java.util.Iterator;
import java.util.Map;

public class AdapterWodeXiHuan extends GridViewAdapter<EWodeXiHuan> implements
		IRemoveFM {

	private boolean mCheckedTvGone;

	public AdapterWodeXiHuan(Context context) {
		super(context);
		XingqudianTianjiaZhaopianFrag.addRemoveFMListener(this);
	}

	@Override
	public View newView(Context context, EWodeXiHuan data, ViewGroup parent,
			int type) {
		return new ItemWodeXiHuan(context);
	}

	@Override
	public void bindView(View view, int position, EWodeXiHuan data) {
		ItemWodeXiHuan item = (ItemWodeXiHuan) view;
		// Layout params are reset only when the height differs, so recycled views that are already
		// sized are left alone.
		if (item.getImg().getLayoutParams().height != mItemHeight) {
			item.getImg().setLayoutParams(mImageViewLayoutParams);
		}
		item.bindData(data);
		if (mCheckedTvGone) {
			item.setCheckedTvVisible(View.GONE);
		}
	}

	/**
	 * One-way switch with no way to turn it off, and it affects only rows bound after the call.
	 */
	public void setCheckedTvGone() {
		mCheckedTvGone = true;
	}

	@Override
	public void removeFMByUrl(Map<String, String> removeMap) {
		if (removeMap != null) {
			Iterator<EWodeXiHuan> iterator = mData.iterator();
			while (iterator.hasNext()) {
				String url = iterator.next().getUrl();
				// Only the map keys are checked, and the values are ignored.
				if (removeMap.containsKey(url)) {
					iterator.remove();
				}
			}
			updateData(mData);
		}
	}

}
