/*
 * Feeds the endless banner pager with each EBanner's URL, indexed by the already wrapped data
 * position.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import com.elnovia.jiyouappforandroid.entity.EBanner;

public class ViewPagerAdapterGuangChangAutoFlow extends ViewPagerAdapterForAutoFlow<EBanner> {

	@Override
	protected String getUrl(final int realPosition) {
		return mDataList.get(realPosition).getUrl();
	}

}
