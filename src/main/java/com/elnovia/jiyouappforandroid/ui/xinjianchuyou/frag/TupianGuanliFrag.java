/*
 * Shows one photo from the "photopath" argument in a PhotoView that fills its parent, and loads it
 * through the hosting activity's image fetcher.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPXiangqingFrag;
import com.elnovia.photoview.PhotoView;

public class TupianGuanliFrag extends XQDTPXiangqingFrag {
	
	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// The cast requires the host activity to be a BaseAct.
		BaseAct activity = (BaseAct) getActivity();
		PhotoView photoView = new PhotoView(activity);
		photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		Bundle bundle = getArguments();
		// With no arguments or an empty path, an empty PhotoView is returned.
		if (bundle != null) {
			String photopath = bundle.getString("photopath");
			if (!TextUtils.isEmpty(photopath)) {
				activity.getImageFetcher().loadImage(photopath, photoView);
			}
		}
		
		return photoView;
	}
}
