/*
 * Wraps XuanZeXingChengFrag as the full content of the activity. The tag lookup before adding
 * means a restored fragment is reused, and a new one is created and committed only on first
 * creation.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XuanZeXingChengFrag;

public class XuanZeXingChengAct extends BaseAct {
	private static final String TAG = "XuanZeXingChengAct";
	private Fragment mXuanZeXingCheng;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mXuanZeXingCheng = getSupportFragmentManager().findFragmentByTag(TAG);
		if (null == mXuanZeXingCheng) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mXuanZeXingCheng = new XuanZeXingChengFrag();
			ft.add(android.R.id.content, mXuanZeXingCheng, TAG);
			ft.commit();
		}
	}
}
