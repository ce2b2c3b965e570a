/*
 * Loads the photos of one point of interest, twenty per page, into the grid supplied by the base
 * fragment. The interest id comes from the xingqudianid extra of the activity's intent. Loaded
 * entries accumulate in mData, which outlives the fragment's view, so a rebuilt view is refilled
 * without a new request.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian;

import android.os.Bundle;
import android.view.View;

import com.elnovia.jiyouappforandroid.entity.EXingqudianZhaopian;
import com.elnovia.jiyouappforandroid.entity.JXingqudianZhaopian;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XingqudianZhaoPianPuBuLiuFrag extends PullToRefreshStaggeredGridViewFrag {
	private List<EXingqudianZhaopian> mData;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasTitleView = false;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first load appends to an empty list. When the view is rebuilt while data is already
		// held, the adapter is reattached and refilled instead.
		if (mData == null || mData.isEmpty()) {
			requestData(true);
		} else {
			mGridView.setAdapter(mAdapter);
			mAdapter.updateData(mData);
		}
	}

	@Override
	protected void setTitleView(TitleView titleView) {
	}

	@Override
	protected void requestData(final boolean isLoadMore) {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("interestid", getActivity().getIntent().getStringExtra("xingqudianid"));
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);

		} catch (JSONException e) {
			// A JSON failure is only logged; the request is still sent with whatever fields were
			// put.
			e.printStackTrace();
		}

		GetDataManager.get("_c=Journeypicture&_a=GetPicturesByInterestId", jsonP, new IVolleyResponse<JXingqudianZhaopian>() {

			@Override
			public void onResponse(JXingqudianZhaopian response) {
				// The indicator ends before any checks, so a null response also stops it.
				onRefreshComplete();
				if (response != null) {
					if (mData == null) {
						mData = new ArrayList<EXingqudianZhaopian>();
					}
					// A refresh replaces the list and a load-more appends to it.
					if (!isLoadMore) {
						mData.clear();
					}
					List<EXingqudianZhaopian> data = response.getData();
					if (data != null && data.size() > 0) {
						mData.addAll(data);
						// The page advances only when a page brought items. After page 0 returns
						// 20 entries, the next load-more asks for page 1. An empty page leaves the
						// index unchanged, so the same page is asked for again.
						PAGE_INDEX++;
					}
					// Also after an empty refresh, so the emptied list is what is shown.
					mAdapter.updateData(mData);
				}
			}

			@Override
			public void onErrorListener(VolleyError error) {
				onRefreshComplete();
			}
		}, JXingqudianZhaopian.class, null);
	}

}
