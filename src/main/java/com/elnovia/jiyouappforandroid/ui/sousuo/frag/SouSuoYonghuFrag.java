/*
 * Searches users by nickname, one page at a time. searchData resets PAGE_INDEX, clears mData and
 * cancels pending requests tagged with this fragment before the first request. onRefreshMore asks
 * for the next page with the same text. Each reply appends to mData, refreshes AdapterSouSuoYongHu
 * and records whether more pages remain.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.frag;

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

/**
 * 搜索用户界面
 */
public class SouSuoYonghuFrag extends BaseRefreshListFrag {

	private List<EUser> mData;
	private AdapterSouSuoYongHu mAdapter;
	private String mSearchText;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the inherited title view, which matches the empty setTitleView below.
		mHasTitleView = false;
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
		mAdapter = new AdapterSouSuoYongHu(getActivity());
		listView.setAdapter(mAdapter);
	}

	@Override
	protected void setTitleView(TitleView titleView) {

	}
	
	public void searchData(String searchStr) {
		PAGE_INDEX = 0;
		mSearchText = searchStr;
		// mData is only created here, so a search must run before any reply is handled.
		if (mData == null) {
			mData = new ArrayList<EUser>();
		}
		mData.clear();
		// A reply still pending for the previous text would land in the new list.
		GetDataManager.getQueue().cancelAll(this);
		requestData();
	}
	
	@Override
	protected void onRefreshMore() {
		requestData();
	}
	
	private void requestData() {
		JSONObject jsonP = new JSONObject();
		try {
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
					// No users matched when the list is absent.
					if (data != null) {
						mData.addAll(data);
					}
					// The adapter is refreshed even when no users came back.
					mAdapter.updateData(mData);
					
					// For example, holding 20 users of 25 keeps more pages enabled, and 25 of 25
					// ends them.
					setNotifyHasMore(mData.size() < response.getTotal_count());
					// Any non-null reply advances the page, even one without a data list.
					PAGE_INDEX++;
				}
				onRefreshComplete();
			}
			
			@Override
			public void onErrorListener(VolleyError error) {
				// On error, only the refresh ends; PAGE_INDEX is unchanged, so the next request
				// asks for that page again.
				onRefreshComplete();
			}
		}, JChuYouChengYuan.class, this);
	}

}
