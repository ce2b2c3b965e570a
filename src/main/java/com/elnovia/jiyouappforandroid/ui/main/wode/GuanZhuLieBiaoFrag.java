/*
 * Pages EUser entries for the member named by the intent's "memberid" extra from the
 * GetMemberFansPageList endpoint with type 2. Each page is appended to mData, and the whole list
 * goes to an AdapterGuanZhuLieBiao. setAdapter creates the adapter and requests the first page,
 * onRefreshMore requests each later one, and the base class's PAGE_INDEX advances after each
 * non-empty page. When the viewed member is the logged-in user, the title gets an add image that
 * opens WodeSousuoYongHuAct.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JChuYouChengYuan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GuanZhuLieBiaoFrag extends BaseRefreshListFrag{
	protected List<EUser> mData;
	private AdapterGuanZhuLieBiao mAdapter;
	public String memberId;
	public String memberName;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getActivity().getIntent();
		if(intent != null){
			memberId = intent.getStringExtra("memberid");
			memberName = intent.getStringExtra("membername");
			// A missing name becomes empty, so the title shows no "null" text in front of the
			// resource string.
			memberName = TextUtils.isEmpty(memberName)?"":memberName;
		}
	}
	
	@Override protected void setAdapter(LayoutInflater inflater,
			ListView listView, ViewGroup container) {
		// The first request is sent only after the adapter exists, because the response handler
		// calls mAdapter.updateData.
		mAdapter = new AdapterGuanZhuLieBiao(getActivity());
		listView.setAdapter(mAdapter);
		requestData();
	}

	@Override protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(memberName + getResources().getString(R.string.guanzhu));
		// memberId is dereferenced here, so the intent must carry a "memberid" extra.
		if(memberId.equals(CommonTools.getUser().getId())){
			ImageView img = new ImageView(getActivity());
			img.setImageResource(R.drawable.guanzhu_add_drawable);
			img.setOnClickListener(tianjiaOnClickListener);
			titleView.addYouBianView(img);
		}
	}
	private View.OnClickListener tianjiaOnClickListener = new View.OnClickListener() {
		@Override public void onClick(View v) {
			startActivity(new Intent(getActivity(), WodeSousuoYongHuAct.class));
		}
	};

	@Override
	protected void onRefreshMore() {
		requestData();
	}
	
	private void requestData(){
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("memberid", memberId);
			jsonP.put("type", 2);
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		GetDataManager.get("_c=Memberfans&_a=GetMemberFansPageList", jsonP, new IVolleyResponse<JChuYouChengYuan>() {
			@Override public void onResponse(JChuYouChengYuan response) {
				if(response != null){
					List<EUser> data = response.getData();
					// An empty page ends the refresh and the paging without advancing PAGE_INDEX:
					// nothing more comes.
					if(data == null || data.isEmpty()){
						setNotifyHasMore(false);
						onRefreshComplete();
						return;
					}
					if(mData == null){
						mData = new ArrayList<EUser>();
					}

					mData.addAll(data);
					mAdapter.updateData(mData);
					// Checked before the increment, as PAGE_INDEX counts from 1. For example, PAGE_INDEX 2
					// with 40 items gives true, and 35 items gives false.
					setNotifyHasMore(mData.size() >= PAGE_INDEX * PAGE_SIZE);
					PAGE_INDEX++;
				}
				onRefreshComplete();
			}

			@Override
			public void onErrorListener(VolleyError error) {
				onRefreshComplete();
			}
		}, JChuYouChengYuan.class, null);
		
	}
}
