/*
 * Shows a member's likes as two top tabs, photos and trips, whose fragments come from
 * getFragClasses and whose labels come from getIndicatorViews in the same order. Once
 * super.onCreate has run, onCreate finds the title view and sets its middle text to the
 * "membername" extra followed by the likes label.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseTabsTopMidAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;

/**
 * 
 * <br>我喜欢的
 */
public class WodeXiHuanAct extends BaseTabsTopMidAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleView titleView = (TitleView) findViewById(R.id.titleview_tabs_top_mid);
		titleView.setZuoBianVisible();
		String name = "";
		Intent intent = getIntent();
		if (intent != null) {
			name=intent.getStringExtra("membername");
		}
		if (TextUtils.isEmpty(name)) {
			name = "";
		}
		titleView.setZhongJianText(name + getResources().getString(R.string.xihuan));
	}

	@Override
	protected Bundle[] getBundles() {
		// No arguments go to either tab fragment; WodeXiHuanChuYouFrag reads its member id from
		// the activity intent instead.
		return null;
	}

	@Override
	protected Class<?>[] getFragClasses() {
		return new Class<?>[] { WodeXiHuanZhaoPianFrag.class, WodeXiHuanChuYouFrag.class };
	}

	@Override
	protected View[] getIndicatorViews() {
		// Both labels come from one inflated layout and are detached from it so each can stand as
		// its own tab; index 0 pairs with the photo fragment, index 1 with the trip fragment.
		View[] views = new View[2];
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.view_tabs_top_mid, null);
		TextView zuobian = (TextView) view.findViewById(R.id.zuobian_tabs_top_mid);
		zuobian.setText(R.string.zhaopian);
		view.removeView(zuobian);
		TextView youbian = (TextView) view.findViewById(R.id.youbian_tabs_top_mid);
		view.removeView(youbian);
		youbian.setText(R.string.chuyou);
		views[0] = zuobian;
		views[1] = youbian;
		return views;
	}
}
