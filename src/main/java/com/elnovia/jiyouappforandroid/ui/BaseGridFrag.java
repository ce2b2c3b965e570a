/*
 * Grid fragment whose GridView takes its column count from its measured width, on the first layout
 * wide enough for at least one column. It then gives the adapter a square item size.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.GridView;

import com.elnovia.util.adapter.GridViewAdapter;

public abstract class BaseGridFrag extends BaseFrag {
	/**
	 * Shared by all instances and filled once from dimension resources; 0 means not loaded yet.
	 */
	public static int GridView_Width, GridView_Space;

	protected GridView mGridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initGridViewWidth(getActivity().getResources());
	}

	public static void initGridViewWidth(Resources rs) {
		if (GridView_Width == 0) {
			GridView_Width = (int) rs
					.getDimension(R.dimen.gridview_item_width_100);
			GridView_Space = (int) rs.getDimension(R.dimen.gridview_spacing_2);
		}
	}

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mGridview = (GridView) inflater.inflate(R.layout.gridview, null);
		final GridViewAdapter<?> adapter = getAdapter(inflater, mGridview,
				container);
		mGridview.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener stays registered, but once the adapter reports a non-zero
						// column count, later layouts change nothing.
						if (adapter != null && adapter.getNumColumns() == 0) {
							// With width 1000, item 100 and space 2, 1000 / 102 = 9 columns and
							// item height 1000 / 9 - 2 = 109. A width of 0 gives 0 columns and
							// waits for a later pass.
							int numColumns = (int) Math.floor(mGridview
									.getWidth()
									/ (GridView_Width + GridView_Space));
							if (numColumns > 0) {
								int width = mGridview.getWidth()
										/ numColumns - GridView_Space;
								adapter.setNumColumns(numColumns);
								adapter.setItemHeight(width);
							}
						}
					}
				});
		return mGridview;
	}

	protected abstract GridViewAdapter<?> getAdapter(LayoutInflater inflater,
			GridView gridView, ViewGroup container);
}
