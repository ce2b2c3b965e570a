/*
 * Builds a two-tab screen on BaseTabsTopMidAct by supplying the tab fragment classes and their
 * indicator views, then adjusts the shared title bar in onCreate. Position i of getFragClasses
 * lines up with position i of getIndicatorViews, so the left label goes with
 * TianJiaXingChengCongMuDiDiFrag and the right label with TianJiaXingChengCongShouCangFrag.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseTabsTopMidAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TianJiaXingChengCongMuDiDiFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TianJiaXingChengCongShouCangFrag;

public class TianJiaXingQianZhunBeiAct extends BaseTabsTopMidAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up only after super.onCreate returns, because a view with this id has to be on
		// screen by then for the cast and the calls below to work; a search icon is then appended
		// on the right.
		TitleView titleView = (TitleView) findViewById(R.id.titleview_tabs_top_mid);
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.tianjiaxingqianzhunbei);
		ImageView img = new ImageView(this);
		img.setImageResource(R.drawable.title_sousuo);
		titleView.addYouBianView(img);
	}

	@Override
	protected Bundle[] getBundles() {
		// Neither tab is given arguments.
		return null;
	}

	@Override
	protected Class<?>[] getFragClasses() {
		Class<?>[] fragClasses = {
				TianJiaXingChengCongMuDiDiFrag.class,
				TianJiaXingChengCongShouCangFrag.class
				};
		return fragClasses;
	}

	@Override
	protected View[] getIndicatorViews() {
		View[] views = new View[2];
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.view_tabs_top_mid, null);
		// Both labels come from one inflated layout. Each is removed from its parent because
		// Android refuses to add a view that still has a parent to another container.
		TextView zuobian = (TextView) view
				.findViewById(R.id.zuobian_tabs_top_mid);
		zuobian.setText(R.string.congmudiditianjia);
		((ViewGroup) zuobian.getParent()).removeView(zuobian);
		TextView youbian = (TextView) view
				.findViewById(R.id.youbian_tabs_top_mid);
		((ViewGroup) youbian.getParent()).removeView(youbian);
		youbian.setText(R.string.congshoucangtianjia);
		views[0] = zuobian;
		views[1] = youbian;
		return views;
	}

}
