/*
 * Hosts one WodeSousuoYonghuFrag in the content area, found by TAG so that a restored instance is
 * reused instead of a second one being stacked on top.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class WodeSousuoYongHuAct extends BaseAct {

	public static final String TAG = "WodeSousuoYongHuAct";
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);
		if (frag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			frag = new WodeSousuoYonghuFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}
}
