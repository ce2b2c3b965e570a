/*
 * Sets up a two-tab screen on BaseTabsTopMidAct whose left tab shows GuanZhuHaoYouLieBiaoFrag and
 * right tab shows WeiBoHaoYouLieBiaoFrag, with labels taken from string resources. The fragment
 * class array and the indicator view array line up by index, so reordering one without the other
 * would pair labels with the wrong lists.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseTabsTopMidAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.GuanZhuHaoYouLieBiaoFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.WeiBoHaoYouLieBiaoFrag;

public class YaoQingPengYouChuYouAct extends BaseTabsTopMidAct {

	@Override
	protected Bundle[] getBundles() {
		// Neither tab is given arguments.
		return null;
	}

	@Override
	protected Class[] getFragClasses() {
		Class[] fragClasses = {
				GuanZhuHaoYouLieBiaoFrag.class, // 关注
				WeiBoHaoYouLieBiaoFrag.class  // 微博
				};
		return fragClasses;
	}

	@Override
	protected View[] getIndicatorViews() {
		View[] views = new View[2];
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(R.layout.view_tabs_top_mid, null);
		// Both labels are cut out of one inflated layout and removed from their parent, since
		// Android will not add a view that still has a parent to another container.
		TextView zuobian = (TextView) view
				.findViewById(R.id.zuobian_tabs_top_mid);
		zuobian.setText(R.string.guanzhu);
		((ViewGroup) zuobian.getParent()).removeView(zuobian);
		TextView youbian = (TextView) view
				.findViewById(R.id.youbian_tabs_top_mid);
		((ViewGroup) youbian.getParent()).removeView(youbian);
		youbian.setText(R.string.weibo);
		views[0] = zuobian;
		views[1] = youbian;
		return views;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looked up after super.onCreate returns. Only the left element and the middle text are
		// set; no right-hand view is added.
		TitleView titleView = (TitleView) findViewById(R.id.titleview_tabs_top_mid);
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.yaoqingpengyouchuyou);
	}
}
