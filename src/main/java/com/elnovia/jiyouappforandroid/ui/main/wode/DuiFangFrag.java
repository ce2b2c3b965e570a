/*
 * Shows another member's summary with the WoDeFrag screen. onCreate reads the member's id, name,
 * head photo and cover from the launching intent, setTitleView shows the name, and
 * requestWodexinxi fetches GetMyJourneySummary and binds the result to the inherited topView and
 * centerView.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class DuiFangFrag extends WoDeFrag{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// These keys are the same extras that ItemGuanZhu puts in its bundle when it opens
		// DuiFangAct.
		Intent intent = getActivity().getIntent();
		if(intent != null){
			infoId = intent.getStringExtra("memberid");
			memberName = intent.getStringExtra("name");
			headPhoto = intent.getStringExtra("touxiang");
			coverPhoto = intent.getStringExtra("fengmian");
		}
	}
	
	@Override protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		// A null or empty name shows an empty title.
		titleView.setZhongJianText(TextUtils.isEmpty(memberName)?"":memberName);
	}

	@Override protected void requestWodexinxi() {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("infoid", infoId);
			// infoid names the member being viewed and relateid names the logged-in user.
			jsonP.put("relateid", CommonTools.getUser().getId());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		GetDataManager.get("_c=Journey&_a=GetMyJourneySummary", jsonP, new IVolleyResponse<JWodeChuYou>() {

			@Override public void onResponse(final JWodeChuYou response) {
				if(response!=null){
					// The GuanZhu control is hidden only when the viewed member is the logged-in
					// user.
					if(infoId.equals(CommonTools.getUser().getId())){
						topView.setGuanZhuVisible(View.GONE);
					}else{
						topView.setGuanZhuVisible(View.VISIBLE);
					}
					topView.setFanRel(response.getFanRes());
					centerView.bindData(response);
				}
			}

			// Errors are ignored, so the views keep whatever they showed before.
			@Override
			public void onErrorListener(VolleyError error) {
			}
		}, JWodeChuYou.class, null);
	}

	/**
	 * Left empty, so JWodeChuYou changes do not reload this screen.
	 */
	@Override public void updateJWodeXinxi(JWodeChuYou data) {}
}
