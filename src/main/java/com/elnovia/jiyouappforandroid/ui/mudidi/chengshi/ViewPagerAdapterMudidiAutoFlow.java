/*
 * Supplies each page's image URL by reading getURL from the EMudidiPics at that position in the
 * inherited mDataList.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import com.elnovia.jiyouappforandroid.entity.EMudidiPics;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.ViewPagerAdapterForAutoFlow;

public class ViewPagerAdapterMudidiAutoFlow extends ViewPagerAdapterForAutoFlow<EMudidiPics>{

	@Override
	protected String getUrl(int location) {
		return mDataList.get(location).getURL();
	}
}
