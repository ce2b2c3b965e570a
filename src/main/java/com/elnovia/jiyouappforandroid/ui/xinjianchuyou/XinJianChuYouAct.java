/*
 * Hosts XinJianChuYouFrag in the content area, adding it under TAG only when no fragment with that
 * tag exists yet.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.XinJianChuYouFrag;

public class XinJianChuYouAct extends BaseAct {
	private static final String TAG = "XinJianChuYou";
	/**
	 * Set only when a new fragment is created. After a restore, the found fragment is held in a
	 * local variable and this public field stays null.
	 */
	public XinJianChuYouFrag mXinJianChuYou;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment frag = getSupportFragmentManager().findFragmentByTag(TAG);
		if (null == frag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mXinJianChuYou = new XinJianChuYouFrag();
			ft.add(android.R.id.content, mXinJianChuYou, TAG);
			ft.commit();
		}
	}
}
