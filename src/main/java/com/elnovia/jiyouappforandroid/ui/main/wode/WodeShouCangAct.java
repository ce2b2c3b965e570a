/*
 * Puts a single WodeShouCangFrag in the window's content area, after giving the inherited image
 * and banner cache directory names this screen's own suffix.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class WodeShouCangAct extends BaseAct {

	private static final String TAG = "ShouCangAct";
	private Fragment mWodeShouCangFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IMAGE_CACHE_DIR += "WodeShouCangAct";
		BANNER_CACHE_DIR += "WodeShouCangAct";
		// After the activity is recreated, the fragment manager has already restored the tagged
		// fragment, so a new one is added only on a first start.
		mWodeShouCangFrag = getSupportFragmentManager().findFragmentByTag(TAG);
		if (mWodeShouCangFrag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mWodeShouCangFrag = new WodeShouCangFrag();
			ft.add(android.R.id.content, mWodeShouCangFrag, TAG);
			ft.commit();
		}
	}
}
