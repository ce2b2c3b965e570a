/*
 * Searches users by nickname, page by page. The title bar carries a TitleSSYHView, and searchData,
 * called with the typed text, resets PAGE_INDEX and mData, cancels requests still tagged with this
 * fragment and fetches the first page; onRefreshMore fetches further pages for the same text. Each
 * reply appends to mData and gives the adapter the whole list again.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JChuYouChengYuan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.sousuo.adapter.AdapterSouSuoYongHu;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeSousuoYonghuFrag extends BaseRefreshListFrag {

	private AdapterSouSuoYongHu mAdapter;
	private ArrayList<EUser> mData;
	/**
	 * Kept so that every page after the first repeats the same query; only searchData changes it.
	 */
	private String mSearchText;

	public WodeSousuoYonghuFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onRefreshMore() {
		requestData();
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
		mAdapter = new AdapterSouSuoYongHu(getActivity());
		// Unlike the other lists here, nothing is requested yet: the list stays empty until
		// searchData runs.
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		TitleSSYHView titleSSV = new TitleSSYHView(getActivity());
		titleView.addYouBianView(titleSSV);
	}

	public void searchData(String searchText) {
		// A new search restarts from page 0, and each reply then moves PAGE_INDEX on by one.
		PAGE_INDEX = 0;
		mSearchText = searchText;
		if (mData == null) {
			mData = new ArrayList<EUser>();
		}
		mData.clear();
		// A reply still pending for the previous text would land in the new list.
		GetDataManager.getQueue().cancelAll(this);
		requestData();
	}

	private void requestData() {
		JSONObject jsonP = new JSONObject();
		try {
			// The current user's id is read again for every page and sent with the search.
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("nickname", mSearchText);
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Member&_a=Search", jsonP, new IVolleyResponse<JChuYouChengYuan>() {

			@Override
			public void onResponse(JChuYouChengYuan response) {
				if (response != null) {
					List<EUser> data = response.getData();
					// Assumes searchData has already created mData. No users matched when the list
					// is absent.
					if (data != null) {
						mData.addAll(data);
					}
					mAdapter.updateData(mData);
					// The end is found from the server's total rather than from short pages: with
					// pages of 20 and a total of 45, 40 < 45 keeps loading after two pages, and 45
					// stops it after the third.
					setNotifyHasMore(mData.size() < response.getTotal_count());
					PAGE_INDEX++;
				}
				onRefreshComplete();
			}

			@Override
			public void onErrorListener(VolleyError error) {
				onRefreshComplete();
			}
		}, JChuYouChengYuan.class, this);
	}
}
