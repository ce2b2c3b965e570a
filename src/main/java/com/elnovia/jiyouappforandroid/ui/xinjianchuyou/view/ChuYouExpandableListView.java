/*
 * An ExpandableListView subclass with no added behaviour. Each constructor chains to the
 * three-argument one, with null attributes or a default style of 0.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

public class ChuYouExpandableListView extends ExpandableListView {

	public ChuYouExpandableListView(Context context) {
		this(context, null);
	}

	public ChuYouExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChuYouExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
