/*
 * Picture carousel header for the overview tab, built on HeaderAutoFlowLayout with EXingqudianPics
 * items.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan;

import android.content.Context;
import android.util.AttributeSet;

import com.elnovia.jiyouappforandroid.entity.EXingqudianPics;
import com.elnovia.jiyouappforandroid.ui.comm.HeaderAutoFlowLayout;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.ViewPagerAdapterForAutoFlow;

import java.util.ArrayList;
import java.util.List;

public class HeaderXingqudianGaiLanPics extends HeaderAutoFlowLayout<EXingqudianPics> {

	public HeaderXingqudianGaiLanPics(Context context) {
		this(context, null);
	}

	public HeaderXingqudianGaiLanPics(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public HeaderXingqudianGaiLanPics(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected ViewPagerAdapterForAutoFlow<EXingqudianPics> createAdapter() {
		return new ViewPagerAdapterXingqudianAutoFlow();
	}

	/**
	 * Appends the list to mData, creating mData on first use, then calls setView to rebuild the
	 * pages. Repeated calls add to the existing items instead of replacing them, and a null list
	 * changes nothing.
	 */
	public void bindData(List<EXingqudianPics> list) {
		if (list != null) {
			if (mData == null) {
				mData = new ArrayList<EXingqudianPics>(4);
			}
			if (list != null) {
				mData.addAll(list);
				setView();
			}
		}
	}
}
