/*
 * Hosts a DuiFangFrag in the content area. The lookup by TAG comes first, so a fragment the
 * manager restored after recreation is reused instead of being added twice.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class DuiFangAct extends BaseAct{
	private static final String TAG = "DuiFangAct";
	private Fragment mDuiFangFrag;
	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDuiFangFrag = getSupportFragmentManager().findFragmentByTag(TAG);
		
		if(mDuiFangFrag == null){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mDuiFangFrag = new DuiFangFrag();
			ft.add(android.R.id.content, mDuiFangFrag,TAG);
			ft.commit();
		}
	}
}
