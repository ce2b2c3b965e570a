/*
 * Places XihuanTupianDeRenFrag in the content view. The lookup by TAG makes sure a fragment
 * restored after recreation is reused and not added a second time.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class XihuanTupianDeRenAct extends BaseAct {
	public static final String TAG = "XihuanTupianDeRenAct";
	
	private Fragment frag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		frag = getSupportFragmentManager().findFragmentByTag(TAG);

		if (frag == null) {
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			frag = new XihuanTupianDeRenFrag();
			ft.add(android.R.id.content, frag, TAG);
			ft.commit();
		}
	}
}
