/*
 * Overview tab: a list fragment whose content is header views built from one network response.
 * setAdapter creates the picture header and the description view. It then requests the data, or
 * rebinds a response kept from before, and bindData adds the headers and the list adapter. Resume,
 * pause, destroy and save-state calls are passed to the description view for its map.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EXingqudianPics;
import com.elnovia.jiyouappforandroid.entity.JXingqudianGailan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterCongMuDiDiTianJia;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XingqudianGaiLanFrag extends BaseListFrag {

	private JXingqudianGailan mResponse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stops the base list fragment from using a title view, which is why setTitleView is
		// empty.
		mHasTitleView = false;
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView,
			ViewGroup container) {

		final FragmentActivity activity = getActivity();

		headerPics = new HeaderXingqudianGaiLanPics(activity);

		// 轮播图按 640x296 的比例随屏幕宽度缩放
		final int height = (int) ((float) MApplication.metrics.widthPixels / 640 * 296);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, height);
		headerPics.setLayoutParams(params);

		miaoshu = new ViewXingqudianMiaoShu(activity);
		// The map is always created with no saved state.
		miaoshu.onCreate(null);

		// headerView 在数据返回后才添加
		if (mResponse == null) {
			requestData();
		} else {
			bindData(mResponse);
		}
	}

	private HeaderXingqudianGaiLanPics headerPics;
	private ViewXingqudianMiaoShu miaoshu;

	@Override
	protected void setTitleView(TitleView titleView) {

	}

	@Override
	public void onResume() {
		// miaoshu stays null until setAdapter has run, so each forwarded call is guarded.
		if (miaoshu != null) {
			miaoshu.onFragResume();
		}
		super.onResume();
	}

	@Override
	public void onPause() {
		if (miaoshu != null) {
			miaoshu.onFragPause();
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		if (miaoshu != null) {
			miaoshu.onFragDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (miaoshu != null) {
			miaoshu.onFragSaveInstanceState(outState);
		}
	}

	private void requestData() {
		JSONObject jsonP = new JSONObject();
		try {
			// The point id comes from the activity's "xingqudianid" extra.
			jsonP.put("id", getActivity().getIntent().getStringExtra("xingqudianid"));
			jsonP.put("memberid", CommonTools.getUser().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Journeyinterest&_a=GetJourneyInterestInfo", jsonP,
				new IVolleyResponse<JXingqudianGailan>() {

					@Override
					public void onResponse(JXingqudianGailan response) {
						mResponse = response;
						// A null response is stored but not bound. Errors are ignored, so the list
						// then stays without headers.
						if (response != null) {
							bindData(response);
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {

					}
				}, JXingqudianGailan.class, null);
	}

	private void bindData(JXingqudianGailan response) {
		List<EXingqudianPics> list = response.getPics();
		// The picture header is added only when there is at least one picture. All headers go in
		// before setAdapter, which ListView required before Android 4.4.
		if (list != null && !list.isEmpty()) {
			headerPics.bindData(list);
			mListView.addHeaderView(headerPics);
		}
		miaoshu.bindData(response);
		mListView.addHeaderView(miaoshu);
		mListView.setAdapter(new AdapterCongMuDiDiTianJia(getActivity()));
	}
}
