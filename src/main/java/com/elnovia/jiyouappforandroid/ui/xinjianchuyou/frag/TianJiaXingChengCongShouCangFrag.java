/*
 * Shows six category pages in a tabbed pager with no title bar and no divider. Each page is a
 * fragment class from getFragClasses, and each tab is a view cut out of one shared tab layout by
 * getTabViews. The two arrays list the categories in the same order and both have six entries, so
 * adding or moving a category means changing both.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.FragmentViewPager;
import com.elnovia.jiyouappforandroid.ui.R;

/**
 * 从收藏添加行程
 *
 */
public class TianJiaXingChengCongShouCangFrag extends FragmentViewPager {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasTitleView = false;
		mIsDrawDivider = false;
	}

	@Override
	protected Class<?>[] getFragClasses() {
		Class<?>[] clazz = { LiuLeiJingDian.class, LiuLeiZhuSuFrag.class,
				LiuLeiMeiShiFrag.class, LiuLeiYuLeFrag.class,
				LiuLeiGouWuFrag.class, LiuLeiJiaoTongFrag.class };
		return clazz;
	}


	@Override
	protected View[] getTabViews() {
		// One slot for each of the six fragment classes above.
		View[] views = new View[6];
		ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_viewpager_tabs, null,
				false);
		View jingdian = view.findViewById(R.id.jingdian_viewpager_tabs);
		// Only this first tab is marked selected when the tabs are built.
		jingdian.setSelected(true);
		// Each tab is detached from the inflated container. A view that still has a parent cannot
		// be added to another ViewGroup.
		view.removeView(jingdian);

		View zhusu = view.findViewById(R.id.zhusu_viewpager_tabs);
		view.removeView(zhusu);
		View meishi = view.findViewById(R.id.meishi_viewpager_tabs);
		view.removeView(meishi);
		View yule = view.findViewById(R.id.yule_viewpager_tabs);
		view.removeView(yule);
		View gouwu = view.findViewById(R.id.gouwu_viewpager_tabs);
		view.removeView(gouwu);
		View jiaotong = view.findViewById(R.id.jiaotong_viewpager_tabs);
		view.removeView(jiaotong);
		views[0] = jingdian;
		views[1] = zhusu;
		views[2] = meishi;
		views[3] = yule;
		views[4] = gouwu;
		views[5] = jiaotong;
		return views;
	}

}
