/*
 * Sends an upload request from an IntentService. It reads a type and a JSON body from the intent,
 * picks the command for interest or destination photos, and posts through GetDataManager. The
 * listener does nothing with the reply or an error, so the caller learns no outcome.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.content.Intent;

import com.elnovia.jiyouappforandroid.database.BaseIntentService;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhaopianShangchuanIS extends BaseIntentService {
	public static final int Xingqudian = 0;
	public static final int Mudidi = 1;

	public ZhaopianShangchuanIS() {
		this("ZhaopianShangchuanIS");
	}

	public ZhaopianShangchuanIS(String name) {
		super(name);
		
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent != null){
			// A missing type means Xingqudian; only Mudidi switches the command, and any other
			// value keeps the interest-photo command.
			int type = intent.getIntExtra("type", Xingqudian);
			JSONObject jsonP = null;
			try {
				// A parse failure is only printed; the post still goes out with jsonP null.
				jsonP = new JSONObject(intent.getStringExtra("jsonP"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			String urlCMD = "_c=Journeypicture&_a=UploadInterestPhoto";
			switch (type) {
			case Mudidi:
				urlCMD = "_c=Journeypicture&_a=UploadDestPhoto";
				break;
			}
			
			IVolleyResponse<JSONObject> listener = new IVolleyResponse<JSONObject>() {

				@Override
				public void onResponse(JSONObject response) {
					
				}

				@Override
				public void onErrorListener(VolleyError error) {
					
				}
			};
			
			GetDataManager.post(urlCMD,jsonP, listener, JSONObject.class, null);
		}
	}

}
