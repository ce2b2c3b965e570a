/*
 * Journey list for one category, loaded by BaseLiuLeiListFrag; only the type id and the
 * place-based title are set here.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;

/**
 * 游记分类美食列表
 */
public class LiuLeiMeiShiFrag extends BaseLiuLeiListFrag {
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned after super.onCreate, so it takes precedence over any default the base sets
		// there.
		mJourneyTypeId=2;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(getActivity().getIntent().getStringExtra("place")+getActivity().getString(R.string.meishi));
	}

}
