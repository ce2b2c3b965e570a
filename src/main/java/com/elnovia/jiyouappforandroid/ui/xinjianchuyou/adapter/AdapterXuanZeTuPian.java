/*
 * Grid adapter for picking photos from strings, sizing each image to the shared item height. Each
 * item is asked to load its picture as a local bitmap or not, following a flag that starts as
 * true.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemXuanZeTuPian;
import com.elnovia.util.adapter.GridViewAdapter;

public class AdapterXuanZeTuPian extends GridViewAdapter<String> {

	private GridView mGridView;
	private boolean isLocalBitmap = true;

	public AdapterXuanZeTuPian(Context context) {
		super(context);
	}

	@Override
	public View newView(Context context, String data, ViewGroup parent,
			int type) {
		return new ItemXuanZeTuPian(context);
	}

	@Override
	public void bindView(View view, int position, String urlAndDate) {
		ItemXuanZeTuPian item = (ItemXuanZeTuPian) view;
		if (item.getImg().getLayoutParams().height != mItemHeight) {
			item.getImg().setLayoutParams(mImageViewLayoutParams);
		}
		// Passes whatever grid view was set, which is null until setGridView is called.
		item.bindData(urlAndDate, position, mGridView);
		item.loadImg(isLocalBitmap);
	}

	public void setGridView(GridView gridview) {
		mGridView = gridview;
	}


	/**
	 * Takes effect on the next bind, and rows already shown keep the way they were loaded.
	 */
	public void setIsLocalBitmap(boolean isLocalBitmap) {
		this.isLocalBitmap = isLocalBitmap;
	}

}
