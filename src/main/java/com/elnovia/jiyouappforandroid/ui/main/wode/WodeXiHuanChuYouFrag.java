/*
 * Reuses the square list to show the trips a member has liked, requested page by page for the
 * "memberid" extra with lovetype 1. requestGuangchangliebiao is overridden, so every caller of it
 * in GuangChangFrag now loads liked trips. Each reply appends to mData, gathers the city ids of
 * all destinations in the new trips for getCityNameById, then hands mData and mNameIdList to the
 * adapter.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.JChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.AdapterGuangChang;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.GuangChangFrag;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeXiHuanChuYouFrag extends GuangChangFrag {

	public WodeXiHuanChuYouFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Clears the inherited title flag; the hosting WodeXiHuanAct sets the screen title itself.
		mHasTitleView = false;
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
		// On a first showing nothing is loaded, so the adapter is only created when the first
		// reply arrives; a recreated view instead reattaches the adapter with the trips already
		// held.
		if (mData == null) {
			requestGuangchangliebiao();
		} else {
			listView.setAdapter(mAdapter);
			mAdapter.updateData(mData);
			// Held trips are redisplayed without checking the total again, so loading more is
			// allowed once more.
			setNotifyHasMore(true);
		}
	}

	@Override
	protected void requestGuangchangliebiao() {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("memberid", getActivity().getIntent().getStringExtra("memberid"));
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
			jsonP.put("lovetype", 1);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Memberlove&_a=GetLikeJouneyPageList", jsonP, new IVolleyResponse<JChuYou>() {

			@Override
			public void onResponse(JChuYou response) {
				final FragmentActivity activity = getActivity();
				// A reply that arrives after the fragment has left its activity is dropped, since
				// the adapter is built from that activity.
				if (activity == null || response == null) {
					return;
				}
				if (mData == null) {
					mData = new ArrayList<EChuYou>();
				}
				List<EChuYou> data = response.getData();
				if (data == null) {
					onRefreshComplete();
					return;
				}
				mData.addAll(data);
				// A set, so a city reached by several trips is looked up only once.
				Set<String> cityIdList = new HashSet<String>();
				for (EChuYou chuyou : data) {
					List<EMudidi> dest = chuyou.getDests();
					if (dest != null) {
						for (EMudidi mudidi : dest) {
							cityIdList.add(mudidi.getCityId());
						}
					}
				}
				// 根据cityIdList查询所有地区，显示
				getCityNameById(cityIdList);

				if (mAdapter == null) {
					mAdapter = new AdapterGuangChang(activity);
					mListView.setAdapter(mAdapter);
				}
				mAdapter.updateData(mData);
				mAdapter.bindAdapterData(mNameIdList);
				// The end comes from the server's total_count: with 40 trips held and a total of
				// 40, no more pages are asked for.
				setNotifyHasMore(mData.size() < response.getTotal_count());
				PAGE_INDEX++;
			}

			@Override
			public void onErrorListener(VolleyError error) {
				onRefreshComplete();
			}
		}, JChuYou.class, null);
	}


}
