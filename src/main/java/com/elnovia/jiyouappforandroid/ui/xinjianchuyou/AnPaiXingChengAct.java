/*
 * Hosts a single AnPaiXingChengFrag that fills the activity's content area, and exposes a start
 * and end date as public fields. onCreate looks the fragment up by tag first, so a recreated
 * activity reuses the restored fragment instead of adding a second one.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.AnPaiXingChengFrag;

import java.util.Date;

/**
 * 安排行程
 */
public class AnPaiXingChengAct extends BaseAct {
	private static final String TAG = "AnPaiXingChengAct";
	private Fragment mAnpaixingchengFrag;

	/**
	 * Public and never assigned in this class, so both dates start as null.
	 */
	public Date mStartDate;
	public Date mEndDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAnpaixingchengFrag = getSupportFragmentManager().findFragmentByTag(
				TAG);
		if (null == mAnpaixingchengFrag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			mAnpaixingchengFrag = new AnPaiXingChengFrag();
			ft.add(android.R.id.content, mAnpaixingchengFrag, TAG);
			ft.commit();
		}
	}
}
