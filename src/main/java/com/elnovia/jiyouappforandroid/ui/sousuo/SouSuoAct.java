/*
 * Shows SouSuoFrag as the whole content area of the activity, added under a tag built from the
 * class's simple name.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoFrag;

/**
 * 搜索的Activity
 * 
 */
public class SouSuoAct extends BaseAct {

	private final static String TAG = SouSuoAct.class.getSimpleName();
	private Fragment sousuo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After a configuration change the FragmentManager restores the fragment under the same
		// tag, so this lookup stops a second copy from being added.
		sousuo = getSupportFragmentManager().findFragmentByTag(TAG);
		if (sousuo == null) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			sousuo = new SouSuoFrag();
			ft.add(android.R.id.content, sousuo, TAG);
			ft.commit();
		}
	}
}
