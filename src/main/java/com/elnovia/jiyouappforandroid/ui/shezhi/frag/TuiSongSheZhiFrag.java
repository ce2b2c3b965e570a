/*
 * The push notification settings page: five switch rows get their titles in initView, and initData
 * then flips each once. No stored setting is read or written. setTitleView adds a confirm image to
 * the title bar, wired to optionOnClickListener.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.SheZhiKaiGuanView;

/**
 * 推送设置页面
 */
public class TuiSongSheZhiFrag extends BaseFrag {

	private SheZhiKaiGuanView sixin;
	private SheZhiKaiGuanView pinglun;
	private SheZhiKaiGuanView guanzhu;
	private SheZhiKaiGuanView yaoqingcanjiachuyou;
	private SheZhiKaiGuanView chuyougengxin;
	
	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the root element are not applied.
		View rootView = inflater.inflate(R.layout.frag_tuisongtongzhishezhi,
				null);
		initView(rootView);
		initData();
		return rootView;
	}

	private void initView(View rootView) {

		sixin = (SheZhiKaiGuanView) rootView.findViewById(R.id.sixin);
		sixin.setTitle(getString(R.string.sixin));

		pinglun = (SheZhiKaiGuanView) rootView.findViewById(R.id.pinglun);
		pinglun.setTitle(getString(R.string.pinglun));

		guanzhu = (SheZhiKaiGuanView) rootView.findViewById(R.id.guanzhu);
		guanzhu.setTitle(getString(R.string.guanzhu));

		yaoqingcanjiachuyou = (SheZhiKaiGuanView) rootView
				.findViewById(R.id.yaoqingcanjiachuyou);
		yaoqingcanjiachuyou.setTitle(getString(R.string.yaoqingcanjiachuyou));

		chuyougengxin = (SheZhiKaiGuanView) rootView
				.findViewById(R.id.chuyougengxin);
		chuyougengxin.setTitle(getString(R.string.chuyougengxin));
	}

	/**
	 * Each switch is flipped once from whatever state SheZhiKaiGuanView starts in; no saved
	 * preference is consulted.
	 */
	private void initData() {
		sixin.toggleKaiGuanView();
		pinglun.toggleKaiGuanView();
		guanzhu.toggleKaiGuanView();
		yaoqingcanjiachuyou.toggleKaiGuanView();
		chuyougengxin.toggleKaiGuanView();
	}

	/**
	 * Same title text as the main settings page, plus a confirm image on the right.
	 */
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.shezhi);
		ImageView option = new ImageView(getActivity());
		option.setImageResource(R.drawable.titleview_queding);
		option.setOnClickListener(optionOnClickListener);
		titleView.addYouBianView(option);
	}
	
	private View.OnClickListener optionOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }

    };
}
