/*
 * Fragment that inflates a ViewPager with a PagerSlidingTabStrip. It fills the pager with one
 * child fragment per class from getFragClasses, and one tab per page from getTabViews. The
 * inflated view is kept and reused, and setTitleView does nothing.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.widgt.PagerSlidingTabStrip;

public abstract class FragmentViewPager extends BaseFrag {

	protected View mView;
	protected ViewPager mViewPager;
	protected boolean mIsDrawDivider = true;
	/**
	 * 8 dp in pixels, for example 16 at density 2.0. It is computed once when the class loads, so
	 * MApplication.metrics must be set by then.
	 */
	protected static int mTabPaddingLeftRight = ((int) (MApplication.metrics.density * 8.0F));

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		if (mView != null) {
			ViewGroup parent = (ViewGroup) mView.getParent();
			if (parent != null) {
				parent.removeView(mView);
			}
			return mView;
		}

		mView = inflater.inflate(R.layout.frag_tabs_viewpager, container,
				false);
		// Must run before initTabs, which reads the page count from mViewPager's adapter.
		mViewPager = initViewPager(mView);
		initTabs(mView);
		return mView;
	}

	@Override
	protected void setTitleView(TitleView titleView) {

	}

	/**
	 * 返回tabs展开的fragment的class
	 * 
	 * @return
	 */
	protected abstract Class<?>[] getFragClasses();

	/**
	 * 获得视图View数组
	 * 
	 * @return
	 */
	protected abstract View[] getTabViews();

	protected ViewPager initViewPager(View view) {
		ViewPager viewPager = (ViewPager) view.findViewById(R.id.pager);
		FragmentActivity act = getActivity();
		FragmentTabsAdapter adapter = new FragmentTabsAdapter(act,
				getChildFragmentManager(), getFragClasses());
		viewPager.setAdapter(adapter);
		return viewPager;
	}

	protected void initTabs(View view) {
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view
				.findViewById(R.id.tabs);
		int count = mViewPager.getAdapter().getCount();
		View tabViews[] = getTabViews();
		// getTabViews must return at least as many views as there are fragment classes.
		for (int i = 0; i < count; i++) {
			tabs.addTab(i, tabViews[i]);
		}
		tabs.setIndicatorColorResource(R.color.viewpager_tabs_indicator);
		tabs.setViewPager(mViewPager);
	}

}
