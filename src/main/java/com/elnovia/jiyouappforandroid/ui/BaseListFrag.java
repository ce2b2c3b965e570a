/*
 * List fragment that inflates one ListView, strips its divider unless isHasDivider is set, and
 * hands it to setAdapter; later onCreateView calls reuse the same list.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public abstract class BaseListFrag extends BaseFrag {
	public static final int PAGE_SIZE = 20;
	public  static int mDividerHeight;
	protected ListView mListView;
	protected boolean isHasDivider = false;
	protected int PAGE_INDEX;

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// A view can have only one parent, so the kept list is detached from its old wrapper
		// before BaseFrag adds it to a new one.
		if (mListView != null) {
			ViewGroup parent = (ViewGroup) mListView.getParent();
			if (parent != null) {
				parent.removeView(mListView);
			}
			return mListView;
		}
		mListView = (ListView) inflater.inflate(R.layout.listview, null);
		if (!isHasDivider) {
			mListView.setDivider(null);
			// Loaded once and kept in the static field for all instances.
			if (mDividerHeight == 0) {
				mDividerHeight = (int) getActivity().getResources().getDimension(
						R.dimen.listview_divider_heigth);
			}
			mListView.setDividerHeight(mDividerHeight);
		}
		setAdapter(inflater, mListView, container);
		return mListView;
	}

	protected abstract void setAdapter(LayoutInflater inflater,
			ListView listView, ViewGroup container);
}
