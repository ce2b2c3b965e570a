/*
 * Reuses the parent destination fragment, but takes its title from the arguments and skips the
 * inherited data request.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.frag;

import android.os.Bundle;

import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.sousuo.view.ItemSouSuo;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TianJiaXingChengCongMuDiDiFrag;

/**
 * 目的地界面
 */
public class SouSuoMudidiFrag extends TianJiaXingChengCongMuDiDiFrag {

	@Override
	protected void setTitleView(TitleView titleView) {
		Bundle bundle = getArguments();
		// Without arguments, the title view and mHasTitleView are left unchanged; a missing
		// MUDIDI_FRAG_HAS_TITLE key gives false.
		if (bundle != null) {
			mHasTitleView = bundle.getBoolean(ItemSouSuo.MUDIDI_FRAG_HAS_TITLE, false);
			String title = bundle.getString(ItemSouSuo.MUDIDI_FRAG_MING_CHENG);
			titleView.setZuoBianVisible();
			titleView.setZhongJianText(title);
		}
	}
	
	/**
	 * Left empty, so the inherited request step does no work here.
	 */
	@Override
	protected void requestData() {
		// do nothing
	}

}
