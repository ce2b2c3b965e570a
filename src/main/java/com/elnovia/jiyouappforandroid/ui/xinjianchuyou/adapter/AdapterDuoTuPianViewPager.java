/*
 * Base pager adapter that groups a list into pages of PAGE_HAS_NUM items, while subclasses build
 * each page. bindData replaces the list and its cached size, and getCount derives the page count
 * from that size.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elnovia.util.downloadimage.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class AdapterDuoTuPianViewPager<T> extends PagerAdapter {

	public static final int PAGE_HAS_NUM = 4;
	/**
	 * Gap width between images, shared by all instances and filled in by subclasses. A value of 0
	 * means it has not been computed yet.
	 */
	public static int SPAN_WIDTH = 0;

	protected List<T> mDataList;
	protected int mDataSize;

	public void bindData(ArrayList<T> dataList) {
		if (dataList != null) {
			mDataList = dataList;
			mDataSize = dataList.size();
			notifyDataSetChanged();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object obj) {
		return view == obj;
	}

	@Override
	public int getCount() {
		if (mDataSize <= 0) {
			return 0;
		}
		// Rounds up: 9 items give 9 / 4 = 2 full pages, plus 1 page for the remainder, so 3.
		int count = mDataSize / PAGE_HAS_NUM;
		if (mDataSize % PAGE_HAS_NUM > 0) {
			count++;
		}
		return count;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof LinearLayout) {
			LinearLayout llayout = (LinearLayout) object;
			int count = llayout.getChildCount();
			View v = null;
			for (int i = 0; i < count; i++) {
				v = llayout.getChildAt(i);
				if (v instanceof RecyclingImageView) {
					((RecyclingImageView) v).setImageDrawable(null);
				}
				container.removeView(llayout);
			}
		}
	}

}
