/*
 * Shows one page of members for the current user, loaded from the member fans list service with
 * type 2. There is no title bar and rows have dividers. setAdapter attaches the adapter and then
 * sends the request, and the reply's data is appended to that adapter.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.elnovia.jiyouappforandroid.entity.JChuYouChengYuan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouChengYuan;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanZhuHaoYouLieBiaoFrag extends BaseListFrag {
	@Override
	protected void setTitleView(TitleView titleView) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mHasTitleView=false;
		isHasDivider=true;
	}
	
	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
		// Final so the reply callback can append to it.
		final AdapterChuYouChengYuan adapter=new AdapterChuYouChengYuan(getActivity());
		listView.setAdapter(adapter);
		// The members the user follows, the first page as GuanZhuLieBiaoFrag requests it.
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("type", 2);
			// Only page one is ever requested, so members beyond PAGE_SIZE are not loaded.
			jsonP.put("page", 1);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Memberfans&_a=GetMemberFansPageList", jsonP, new IVolleyResponse<JChuYouChengYuan>() {
			@Override
			public void onResponse(JChuYouChengYuan response) {
				// A null reply is ignored; otherwise getData() is handed to the adapter unchanged.
				if (response != null) {
					adapter.addAll(response.getData());
				}
			}

			@Override
			public void onErrorListener(VolleyError error) {
			}
		}, JChuYouChengYuan.class, null);
	}

}
