/*
 * Hosts a WodeChuYouLieBiaoFrag in the content area. The fragment is looked up by TAG first, so
 * when the activity is recreated and the manager has restored it, no second copy is added.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class ChuYouLieBiaoAct extends BaseAct{
	private static final String TAG = "ChuYouLieBiaoAct";
	private Fragment mChuYouLieBiao;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mChuYouLieBiao = getSupportFragmentManager().findFragmentByTag(TAG);
		
		if(mChuYouLieBiao == null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mChuYouLieBiao = new WodeChuYouLieBiaoFrag();
			ft.add(android.R.id.content, mChuYouLieBiao,TAG);
			ft.commit();
		}
	}
}
