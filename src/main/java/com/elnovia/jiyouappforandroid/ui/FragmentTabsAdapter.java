/*
 * Pager adapter that creates each page fragment from the class at its position, the first time
 * that position is requested, and returns the same instance afterwards.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class FragmentTabsAdapter extends FragmentPagerAdapter {
	private Class<?>[] classes;
	private Context context;
	private Fragment[] fragmentInstances;

	public FragmentTabsAdapter(Context context, FragmentManager fm,
			Class<?>[] classes) {
		super(fm);
		this.classes = classes;
		this.context = context;
		fragmentInstances = new Fragment[classes.length];
	}

	@Override
	public Fragment getItem(int position) {
		// 小技巧，缓存对象也。
		if (fragmentInstances[position] == null) {
			// Instantiated by class name with no arguments, so each class needs a public
			// no-argument constructor.
			fragmentInstances[position] = Fragment.instantiate(context,
					classes[position].getName(), null);
		}
		return fragmentInstances[position];
	}

	@Override
	public int getCount() {
		return classes == null ? 0 : classes.length;
	}
}
