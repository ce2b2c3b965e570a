/*
 * Hosts XiangCeXuanZeTuPianFrag full-screen, adding it under TAG only when the fragment manager
 * has none. A recreated activity therefore reuses the restored fragment instead of stacking
 * another.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class XiangCeXuanZeTuPianAct extends BaseAct {

	private static final String TAG = "XiangCeXuanZeTuPianAct";
	private Fragment mXuanzetupianFrag;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mXuanzetupianFrag = getSupportFragmentManager().findFragmentByTag(TAG);
		
		if(null == mXuanzetupianFrag){
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			mXuanzetupianFrag = new XiangCeXuanZeTuPianFrag();
			
			ft.add(android.R.id.content, mXuanzetupianFrag, TAG);
			ft.commit();
		}
	}
}
