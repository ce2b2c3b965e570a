/*
 * Shows a grid of pictures liked by the member whose id arrives in the host activity's "memberid"
 * intent extra. getAdapter builds an AdapterWodeXiHuan, sizes the grid and installs the adapter,
 * and it also starts requestData. The request callback looks the adapter up again through
 * mGridview and appends each returned list to it, so fetched items accumulate in the grid.
 * onCreate clears the BaseGridFrag title flag, so setTitleView has nothing to fill in.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elnovia.jiyouappforandroid.entity.EWodeXiHuan;
import com.elnovia.jiyouappforandroid.entity.JWodeXiHuan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseGridFrag;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterWodeXiHuan;
import com.elnovia.util.adapter.GridViewAdapter;
import com.android.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeXiHuanZhaoPianFrag extends BaseGridFrag {
	/**
	 * Sent as the "pagecount" parameter, as the string "50" and not as a number.
	 */
	protected static final String PAGE_SIZE = "50";
	
	/**
	 * Sent as the "page" parameter and, as an int field, starts at 0.
	 */
	private int pageIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasTitleView = false;
	}

	@Override
	protected GridViewAdapter<?> getAdapter(LayoutInflater inflater,
			GridView gridview, ViewGroup container) {
		// Loading starts as soon as the grid is built; results reach the grid only later, through
		// the asynchronous callback.
		requestData();
		AdapterWodeXiHuan adapter = new AdapterWodeXiHuan(getActivity());
		adapter.setCheckedTvGone();
		// The same GridView_Space value pads all four sides, and each column gets the fixed
		// GridView_Width from the base class.
		gridview.setPadding(GridView_Space, GridView_Space, GridView_Space,
				GridView_Space);
		gridview.setColumnWidth(GridView_Width);
		gridview.setAdapter(adapter);
		return adapter;
	}

	@Override
	protected void setTitleView(TitleView titleView) {

	}
	
	private void requestData(){
		JSONObject jsonP = new JSONObject();
		// A JSONException is only printed, and the request is still sent with whatever keys were
		// put before the failure.
		try {
			jsonP.put("memberid", getActivity().getIntent().getStringExtra("memberid"));
			jsonP.put("page", pageIndex);
			jsonP.put("pagecount", PAGE_SIZE);
			// Sent as the number 2, while pagecount goes as a string.
			jsonP.put("lovetype", 2);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Memberlove&_a=GetLikePicturePageList",
				jsonP, new IVolleyResponse<JWodeXiHuan>() {
					@Override
					public void onResponse(JWodeXiHuan response) {
						// A null response is ignored, and the error callback is empty, so a failed
						// load leaves the grid as it was.
						if (response != null) {
							// addAll appends, so each response adds to the grid instead of
							// replacing what is already shown.
							List<EWodeXiHuan> data = response.getData();
							((AdapterWodeXiHuan)mGridview.getAdapter()).addAll(data);
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {
					}
				}, JWodeXiHuan.class, null);
	}
}
