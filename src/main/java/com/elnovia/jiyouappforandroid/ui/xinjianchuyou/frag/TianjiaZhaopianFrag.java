/*
 * Base screen for adding or editing photos. It builds a TianjiaZhaopianView from the intent's
 * description and three photo lists, and it adds a confirm image to the title bar. Tapping confirm
 * runs the subclass's shangchuantupian and then its shanchutupian, in that order. Subclasses must
 * assign scFrag before they call showShangchuanJinduDialogFrag.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.ShangchuanZhaopianJinduFrag;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.TianjiaZhaopianView;

import java.util.ArrayList;

public abstract class TianjiaZhaopianFrag extends BaseFrag {

	protected TianjiaZhaopianView mZhaopianView;

	/**
	 * Not assigned in this class; showShangchuanJinduDialogFrag depends on a subclass setting it.
	 */
	protected ShangchuanZhaopianJinduFrag scFrag;

	protected Intent serviceIntent;

	public TianjiaZhaopianFrag() {
		super();
	}

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		FragmentActivity activity = getActivity();
		mZhaopianView = new TianjiaZhaopianView(activity);
		mZhaopianView.setMiaoShuEdText(activity.getIntent().getStringExtra(
				"description"));
		Intent intent = getActivity().getIntent();

		ArrayList<String> photo = intent.getStringArrayListExtra("photourls");
		ArrayList<String> photoId = intent.getStringArrayListExtra("photoids");
		ArrayList<String> photoDate = intent
				.getStringArrayListExtra("photodates");

		// The lists are passed as urls, dates, ids, which is not the order in which they are read
		// above.
		mZhaopianView.bindData(photo, photoDate, photoId);
		return mZhaopianView;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		FragmentActivity activity = getActivity();
		Intent intent = activity.getIntent();
		// The extra defaults to false, so an intent without it gets the add title, formatted with
		// the "name" extra.
		boolean bianji = intent.getBooleanExtra("bianji", false);
		if (bianji) {
			titleView.setZhongJianText(R.string.bianjizhaopian);
		} else {
			titleView.setZhongJianText(R.string.tianjiatupian,
					intent.getStringExtra("name"));
		}
		ImageView img = new ImageView(activity);
		img.setImageResource(R.drawable.titleview_queding);
		img.setOnClickListener(shangchuanOnCliCkListener);
		titleView.addYouBianView(img);
	}

	private View.OnClickListener shangchuanOnCliCkListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Both steps always run on every tap, and the upload step always goes first.
			shangchuantupian();
			shanchutupian();

		}
	};

	protected void showShangchuanJinduDialogFrag() {

		// The dialog is shown with an empty tag.
		scFrag.show(getActivity().getSupportFragmentManager(), "");
	}

	protected abstract void shanchutupian();

	protected abstract void shangchuantupian();

}
