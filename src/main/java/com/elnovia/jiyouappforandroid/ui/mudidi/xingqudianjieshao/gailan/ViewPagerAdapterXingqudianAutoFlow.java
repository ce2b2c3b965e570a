/*
 * Pager adapter for the auto-flow carousel that takes each page's image address from getURL() of
 * the EXingqudianPics at that position in mDataList.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan;

import com.elnovia.jiyouappforandroid.entity.EXingqudianPics;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.ViewPagerAdapterForAutoFlow;

public class ViewPagerAdapterXingqudianAutoFlow extends ViewPagerAdapterForAutoFlow<EXingqudianPics> {

	@Override
	protected String getUrl(int location) {
		return mDataList.get(location).getURL();
	}

}
