package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.BianJiChuYouFrag;

public class BianJiChuYouAct extends BaseAct {
	private static final String TAG = "BianJiChuYouAct";
	private Fragment mBianJiChuYou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored fragment is found here, so a new one is added only on
		// first creation and never stacked twice.
		mBianJiChuYou = getSupportFragmentManager().findFragmentByTag(
				TAG);
		if (null == mBianJiChuYou) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mBianJiChuYou = new BianJiChuYouFrag();
			ft.add(android.R.id.content, mBianJiChuYou, TAG);
			ft.commit();
		}
	}
}
