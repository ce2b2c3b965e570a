/*
 * Adds ShengChengChuYouFrag to the content area after giving the inherited image and banner cache
 * directory names a suffix built from the "chuyouid" intent extra.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ShengChengChuYouFrag;

public class ShengChengChuYouAct extends BaseAct {
	private static final String TAG = "ShengChengChuYouAct";
	private Fragment mShengChengChuYou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String chuyouId = getIntent().getStringExtra("chuyouid");
		// A missing or empty id falls back to "0": with id "42" both names gain
		// "ShengChengChuYouAct42", and with no id they gain "ShengChengChuYouAct0".
		if (TextUtils.isEmpty(chuyouId)) {
			chuyouId = "0";
		}
		// Done before the fragment is created and committed, so the fragment is attached only
		// after both names carry the suffix.
		IMAGE_CACHE_DIR += TAG + chuyouId;
		BANNER_CACHE_DIR += TAG + chuyouId;

		mShengChengChuYou = getSupportFragmentManager().findFragmentByTag(TAG);
		if (null == mShengChengChuYou) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mShengChengChuYou = new ShengChengChuYouFrag();
			ft.add(android.R.id.content, mShengChengChuYou, TAG);
			ft.commit();
		}
	}
}
