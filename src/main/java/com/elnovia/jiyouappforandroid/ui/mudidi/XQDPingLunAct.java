/*
 * Hosts XQDTPPLFrag in android.R.id.content. The fragment is created only when the FragmentManager
 * has none under TAG, so recreating the activity does not add a duplicate over the restored one.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPPLFrag;

public class XQDPingLunAct extends BaseAct {
	public static final String TAG = "XQDPingLunAct";
	
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);

		if (frag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			frag = new XQDTPPLFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}

}
