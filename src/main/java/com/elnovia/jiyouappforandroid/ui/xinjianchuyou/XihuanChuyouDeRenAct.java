/*
 * Shows XihuanChuyouDeRenFrag as the activity's whole content, reusing any fragment already
 * registered under TAG so that recreation does not add a second copy.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XihuanChuyouDeRenFrag;

public class XihuanChuyouDeRenAct extends BaseAct {
	/**
	 * Differs from the class name; it only has to stay the same across recreations for the lookup
	 * to find the restored fragment.
	 */
	private static final String TAG = "XihuanDeRenAct";
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);
		if (null == frag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			frag = new XihuanChuyouDeRenFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}
}
