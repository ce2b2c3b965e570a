/*
 * Hosts a GuanZhuLieBiaoFrag in the content area. It first looks the fragment up by TAG, so a copy
 * the manager restored on recreation is kept and no duplicate is added.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class GuanZhuLieBiaoAct extends BaseAct{
	private static final String TAG = "GuanZhuLieBiaoAct";
	private Fragment mGuanZhuLieBiaoFrag;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mGuanZhuLieBiaoFrag = getSupportFragmentManager().findFragmentByTag(TAG);
		if(mGuanZhuLieBiaoFrag == null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mGuanZhuLieBiaoFrag = new GuanZhuLieBiaoFrag();
			ft.add(android.R.id.content, mGuanZhuLieBiaoFrag, TAG);
			ft.commit();
		}
	}
}
