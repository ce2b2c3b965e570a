/*
 * Builds the seven-page collection screen: getFragClasses lists the page fragments, the
 * destination list first and six category lists after it, and getTabViews returns their tabs in
 * the same order, so index i of one array belongs with index i of the other. The title puts the
 * "membername" intent extra, if present, in front of the collection label.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.FragmentViewPager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiGouWuFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiJiaoTongFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiJingDian;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiMeiShiFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiYuLeFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.LiuLeiZhuSuFrag;

public class WodeShouCangFrag extends FragmentViewPager{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mIsDrawDivider = false;
	}
	
	@Override
	protected Class<?>[] getFragClasses() {
		return new Class<?>[] {WodeShouCangMudidiFrag.class,LiuLeiJingDian.class, LiuLeiZhuSuFrag.class,
				LiuLeiMeiShiFrag.class, LiuLeiYuLeFrag.class, LiuLeiGouWuFrag.class, LiuLeiJiaoTongFrag.class };
	}

	@Override
	protected View[] getTabViews() {
		// Seven slots, one per class in getFragClasses; adding or removing a page means changing
		// both arrays together.
		View[] views = new View[7];
		// All seven tabs come from one inflated layout and are picked out of it by id.
		ViewGroup view = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.view_viewpager_tabs, null, false);
		View mudidi = view.findViewById(R.id.mudidi_viewpager_tabs);
		// The destination tab is the first page, so only it is forced visible and starts selected;
		// the other tabs keep whatever visibility and state the layout gives them.
		mudidi.setVisibility(View.VISIBLE);
		mudidi.setSelected(true);
		// Each tab is detached from the inflated container because an Android view that still has
		// a parent cannot be added to another layout.
		view.removeView(mudidi);
		View jingdian = view.findViewById(R.id.jingdian_viewpager_tabs);
		view.removeView(jingdian);
		View zhusu = view.findViewById(R.id.zhusu_viewpager_tabs);
		view.removeView(zhusu);
		View meishi = view.findViewById(R.id.meishi_viewpager_tabs);
		view.removeView(meishi);
		View yule = view.findViewById(R.id.yule_viewpager_tabs);
		view.removeView(yule);
		View gouwu = view.findViewById(R.id.gouwu_viewpager_tabs);
		view.removeView(gouwu);
		View jiaotong = view.findViewById(R.id.jiaotong_viewpager_tabs);
		view.removeView(jiaotong);
		views[0] = mudidi;
		views[1] = jingdian;
		views[2] = zhusu;
		views[3] = meishi;
		views[4] = yule;
		views[5] = gouwu;
		views[6] = jiaotong;
		return views;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		String memberName = getActivity().getIntent().getStringExtra("membername");
		// Keeps a missing extra from putting "null" at the start of the title.
		if (TextUtils.isEmpty(memberName)) {
			memberName = "";
		}
		titleView.setZhongJianText(memberName+getResources().getString(R.string.shoucang));
	}
}
