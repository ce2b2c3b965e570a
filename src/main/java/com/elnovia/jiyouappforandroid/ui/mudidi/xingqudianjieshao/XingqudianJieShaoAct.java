/*
 * Builds a two-tab screen on top of a base tab activity. It supplies two fragment classes and two
 * indicator TextViews, and sets the title to the "xingqudianname" intent extra. It also creates an
 * ImageFetcher in the public mFetcher field. The lifecycle methods pause that fetcher and flush it
 * on pause, re-enable it on resume and close its cache on destroy.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseTabsTopMidAct;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan.XingqudianGaiLanFrag;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian.XingqudianZhaoPianPuBuLiuFrag;
import com.elnovia.util.downloadimage.ImageCache;
import com.elnovia.util.downloadimage.ImageFetcher;

public class XingqudianJieShaoAct extends BaseTabsTopMidAct {

	public ImageFetcher mFetcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inherited cache directory names get this activity's name appended, so images for
		// this screen are kept under names of their own.
		IMAGE_CACHE_DIR += "XingqudianJieShaoAct";
		BANNER_CACHE_DIR += "XingqudianJieShaoAct";
		// The fetcher is created here, before the fragments might use mFetcher.
		initFetcher();
		TitleView titleView = (TitleView) findViewById(R.id.titleview_tabs_top_mid);
		titleView.setZuoBianVisible();
		String xingqudianname = getIntent().getStringExtra("xingqudianname");
		titleView.setZhongJianText(xingqudianname);
	}

	@Override
	protected Bundle[] getBundles() {
		return null;
	}

	@Override
	protected Class<?>[] getFragClasses() {
		// The order here must match getIndicatorViews: index 0 pairs with the gailan label and
		// index 1 with the zhaopian label.
		return new Class<?>[] { XingqudianGaiLanFrag.class, XingqudianZhaoPianPuBuLiuFrag.class };
	}

	@Override
	protected View[] getIndicatorViews() {
		final int length = 2;
		View[] views = new View[length];

		View rootView = LayoutInflater.from(this)
				.inflate(R.layout.view_tabs_top_mid, null);

		// Each TextView is removed from the inflated layout so it can be handed out as a
		// standalone indicator. Android refuses to add a view that still has a parent.
		TextView zuobian = (TextView) rootView.findViewById(R.id.zuobian_tabs_top_mid);
		zuobian.setText(R.string.gailan);
		((ViewGroup) zuobian.getParent()).removeView(zuobian);

		TextView youbian = (TextView) rootView.findViewById(R.id.youbian_tabs_top_mid);
		((ViewGroup) youbian.getParent()).removeView(youbian);
		youbian.setText(R.string.zhaopian);

		views[0] = zuobian;
		views[1] = youbian;

		return views;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (mFetcher != null) {
			mFetcher.setExitTasksEarly(false);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mFetcher != null) {
			// Work still pending is told to stop early and the cache is written out while the
			// screen is hidden. onResume clears the flag again.
			mFetcher.setExitTasksEarly(true);
			mFetcher.flushCache();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFetcher != null) {
			mFetcher.closeCache();
		}
	}

	private void initFetcher() {
		// 15%的内存给缓存图片
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this,
				"ItemZhaoPianPuBuLiu");
		cacheParams.setMemCacheSizePercent(0.15f);

		int margin = getResources().getDimensionPixelSize(R.dimen.padding_10);
		// Target image width is half the screen minus three margins. For example, with 1080 px and
		// a margin of 20, that is 540 - 60 = 480.
		int width = MApplication.metrics.widthPixels / 2 - margin * 3;
		mFetcher = new ImageFetcher(this, width, "ItemZhaoPianPuBuLiu");
		// This bitmap is shown in place of each image until it has loaded.
		final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.empty_photo);
		mFetcher.setLoadingImage(bitmap);

		// 设置图片Edge的长度为屏幕宽度的1/3
		mFetcher.setEdgeLength(MApplication.metrics.widthPixels / 3);

		mFetcher.addImageCache(getSupportFragmentManager(), cacheParams);

	}
}
