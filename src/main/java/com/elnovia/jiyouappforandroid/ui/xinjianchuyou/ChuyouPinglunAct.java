/*
 * Wraps ChuyouPinglunFrag in an activity, adding it to the content area under TAG only when the
 * fragment manager holds no fragment with that tag yet.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouPinglunFrag;

public class ChuyouPinglunAct extends BaseAct {
	/**
	 * Public, so other classes can read this tag string.
	 */
	public static final String TAG = "ChuyouPinglunAct";
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);
		if (null == frag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			frag = new ChuyouPinglunFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}
}
