/*
 * Tab fragment whose content is the act_tabs_top_middle layout. The TitleView inside that layout
 * is passed to setMidTitle before the view is returned, apart from BaseFrag's own title bar.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.comm.TitleView;

public abstract class BaseTabsTopMidFrag extends BaseTabsFrag {
	private TitleView titleView;

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.act_tabs_top_middle, container,
				false);
		titleView = (TitleView) view
				.findViewById(R.id.titleview_tabs_top_mid);
		setMidTitle(titleView);
		return view;
	}

	/**
	 * 设置标题
	 */
	protected abstract void setMidTitle(TitleView titleView);
}
