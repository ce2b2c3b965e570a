/*
 * Hosts ChengshiFrag in the activity's content view. It looks the fragment up by TAG first, so
 * after the activity is recreated it reuses the fragment that the FragmentManager restored instead
 * of stacking a second copy.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.chengshi.ChengshiFrag;

/**
 * 目的地详情
 */
public class ChengshiAct extends BaseAct {
	private static final String TAG = "MuDiDiAct";
	
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);

		if (frag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			frag = new ChengshiFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}

}
