/*
 * Shows a paged, refreshable list of the fans of the member whose id and name arrive as "memberid"
 * and "membername" extras on the hosting activity's intent. onCreate reads those extras,
 * setAdapter installs an AdapterFenSi and asks for the first page, and each pull for more asks for
 * the next one. Every non-empty reply is appended to mData, the whole list is handed back to the
 * adapter, and PAGE_INDEX, shared with the base list fragment, moves on by one page.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JChuYouChengYuan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WodeFenSiFrag extends BaseRefreshListFrag {

	/**
	 * Grows across replies and is never cleared here, so each refresh only adds the next page
	 * after the rows already shown.
	 */
	protected List<EUser> mData;
	private AdapterFenSi mAdapter;
	public String memberId;
	public String memberName;

	public WodeFenSiFrag() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if (intent != null) {
			memberId = intent.getStringExtra("memberid");
			memberName = intent.getStringExtra("membername");
			// A missing extra would otherwise make the title start with the text "null", which
			// string concatenation gives for a null String.
			memberName = TextUtils.isEmpty(memberName) ? "" : memberName;
		}
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
			mAdapter = new AdapterFenSi(getActivity());
			listView.setAdapter(mAdapter);
			// The first page is fetched as soon as the list exists; later pages come only from
			// onRefreshMore.
			requestData();
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(memberName+getResources().getString(R.string.wode_fensi));
	}

	@Override
	protected void onRefreshMore() {
			requestData();
	}

	private void requestData() {
		JSONObject jsonP = new JSONObject();
		try {
			// When the extra was missing, memberId is null, and org.json's put then drops the key
			// instead of sending it.
			jsonP.put("memberid", memberId);
			jsonP.put("type", 1);
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Memberfans&_a=GetMemberFansPageList", jsonP,
				new IVolleyResponse<JChuYouChengYuan>() {

					@Override
					public void onResponse(JChuYouChengYuan response) {
						if (response != null) {
							List<EUser> data = response.getData();
							// An empty or missing page leaves mData and PAGE_INDEX unchanged and
							// ends the loading: nothing more comes.
							if (data == null || data.isEmpty()) {
								setNotifyHasMore(false);
								return;
							}
							if (mData == null) {
								mData = new ArrayList<EUser>();
							}
							mData.addAll(data);
							mAdapter.updateData(mData);
							// Checked before PAGE_INDEX (counted from 1) advances, so it counts pages
							// received. More is expected only while every page came back full. For
							// example, two full pages give 40 >= 2*20, but 20 + 13 gives 33 < 40.
							setNotifyHasMore(mData.size() >= PAGE_INDEX * PAGE_SIZE);
							PAGE_INDEX++;
						}
						onRefreshComplete();
					}

					@Override
					public void onErrorListener(VolleyError error) {
						// A failed request leaves PAGE_INDEX as it was, so the next pull asks for
						// the same page again.
						onRefreshComplete();
					}
				}, JChuYouChengYuan.class, null);
	}
}
