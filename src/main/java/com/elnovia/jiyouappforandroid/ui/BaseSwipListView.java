/*
 * Fragment whose content is a single SwipeListView, inflated once and handed to setAdapter; later
 * onCreateView calls detach and return the same instance.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.widget.swipelist.SwipeListView;

public abstract class BaseSwipListView extends BaseFrag {

	protected SwipeListView mSwipListView;

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Detached first because BaseFrag will add it to a new wrapper layout.
		if (mSwipListView != null) {
			ViewGroup parent = (ViewGroup) mSwipListView.getParent();
			if (parent != null) {
				parent.removeView(mSwipListView);
			}
			return mSwipListView;
		}
		mSwipListView = (SwipeListView) inflater.inflate(R.layout.swipelistview, null);
		// Passed as a plain ListView, while mSwipListView stays available to subclasses for
		// swipe-specific calls.
		setAdapter(inflater, mSwipListView, container);
		return mSwipListView;
	}

	/**
	 * 设置Adapter
	 * 
	 * @param inflater
	 * @param listView
	 * @param container
	 */
	protected abstract void setAdapter(LayoutInflater inflater,
			ListView listView, ViewGroup container);

}
