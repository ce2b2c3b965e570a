package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.jiyouappforandroid.entity.EMudidiPics;
import com.elnovia.jiyouappforandroid.ui.comm.HeaderAutoFlowLayout;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.ViewPagerAdapterForAutoFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * Picture carousel header for the city page, built on HeaderAutoFlowLayout over EMudidiPics. The
 * one- and two-argument constructors chain down to the three-argument one. bindData appends
 * pictures to the inherited mData and calls setView to build the pages, and createAdapter supplies
 * the ViewPagerAdapterMudidiAutoFlow that the base class uses to show them.
 */
public class HeaderMudidi extends HeaderAutoFlowLayout<EMudidiPics> {

	public HeaderMudidi(Context context) {
		this(context, null);
	}

	public HeaderMudidi(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderMudidi(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public void bindData(List<EMudidiPics> list) {
		// A null list is ignored; each call appends to mData and rebuilds the view, so a second
		// call adds its pictures after the first set.
		if (list != null) {
			if (mData == null) {
				mData = new ArrayList<EMudidiPics>(4);
			}
			if (list != null) {
				mData.addAll(list);
				setView();
			}
		}
	}

	@Override
	protected ViewPagerAdapterForAutoFlow<EMudidiPics> createAdapter() {
		return new ViewPagerAdapterMudidiAutoFlow();
	}

}
