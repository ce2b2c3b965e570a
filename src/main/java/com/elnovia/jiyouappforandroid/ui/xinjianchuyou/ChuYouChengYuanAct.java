/*
 * Shows ChuYouChengYuanFrag as the whole content of the activity. The fragment is looked up by
 * this activity's tag before anything is added, so a recreated activity keeps the restored
 * fragment, and only a first launch creates and commits a new one.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuYouChengYuanFrag;

public class ChuYouChengYuanAct extends BaseAct {
	private static final String TAG = "ChuYouChengYuanAct";
	private Fragment mChuYouChengYuanFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChuYouChengYuanFrag = getSupportFragmentManager().findFragmentByTag(
				TAG);
		if (null == mChuYouChengYuanFrag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mChuYouChengYuanFrag = new ChuYouChengYuanFrag();
			ft.add(android.R.id.content, mChuYouChengYuanFrag, TAG);
			ft.commit();
		}
	}
}
