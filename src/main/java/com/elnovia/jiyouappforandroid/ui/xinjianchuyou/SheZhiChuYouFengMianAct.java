/*
 * Hosts ChuyouTupianGridFrag as the only content of the activity. A fragment restored under TAG is
 * reused; otherwise a new one is added to android.R.id.content and committed, and that commit runs
 * after onCreate returns rather than at once.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouTupianGridFrag;

/**
 * 设置出游封面
 */
public class SheZhiChuYouFengMianAct extends BaseAct {
	private static final String TAG = "SheZhiChuYouFengMianAct";
	private Fragment chuyouTupianGridFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		chuyouTupianGridFrag = getSupportFragmentManager().findFragmentByTag(
				TAG);
		if (null == chuyouTupianGridFrag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			chuyouTupianGridFrag = new ChuyouTupianGridFrag();
			ft.add(android.R.id.content, chuyouTupianGridFrag, TAG);
			ft.commit();
		}
	}
}
