/*
 * Turns the picture comment bar of ViewTPPLBottom into one for a journey. It reads the journey id
 * from the hosting Activity's intent and swaps in click listeners that like, unlike or comment on
 * that journey. Each action sends memberid and journeyid, plus content for a comment, and is
 * guarded by the inherited mLoading flag so only one request runs at a time. On success it shows a
 * toast, updates the like button where relevant, and makes the fragment tagged "ChuyouPinglunAct"
 * clear and reload its list.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuyouPinglunFrag;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewCYPLBottom extends ViewTPPLBottom {
	
	public String mJourneyId;

	public ViewCYPLBottom(Context context) {

		this(context, null);

	}

	public ViewCYPLBottom(Context context, AttributeSet attrs) {

		this(context, attrs, 0);

	}

	public ViewCYPLBottom(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		
		// Set after super() returns, so the layout and listeners already exist by then. This is
		// harmless because the listeners read mJourneyId only at click time. A missing "journeyid"
		// extra leaves it null.
		mJourneyId = ((Activity) getContext()).getIntent().getStringExtra("journeyid");

	}

	@Override
	protected void addClickListeners() {
		
		xihuan.setOnClickListener(new XHOnClickListener());
		fasong.setOnClickListener(new FSOnClickListener());

	}
	
	private class XHOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			// The button's selected state decides the request: unselected sends a like, selected
			// sends an unlike.
			if (!xihuan.isSelected()) {
				
				xihuanChuyou();

			} else {
				
				quxiaoXihuanChuyou();
				
			}

		}
		
	}
	
	private class FSOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			
			String edText = shuruView.getEdText();
			
			// Blank or whitespace-only input sends nothing; e.g. "   " trims to empty and returns
			// before mLoading is touched.
			if (TextUtils.isEmpty(edText.trim())) {
				
				return;
				
			}
			
			if (!mLoading) {

				mLoading = true;

				JSONObject jsonP = new JSONObject();

				try {

					jsonP.put("memberid", CommonTools.getUser().getId());
					jsonP.put("journeyid", mJourneyId);
					jsonP.put("content", shuruView.getEdText());
					
				} catch (JSONException e) {
					
					e.printStackTrace();
					
				}
				
				GetDataManager.post("_c=Comment&_a=SaveJourneyComment", jsonP, new IVolleyResponse<String>() {

					@Override
					public void onResponse(String response) {

						mLoading = false;
						XuToast.show(fsCG);
						// Assumes a FragmentActivity host whose comment list fragment is
						// registered under this tag; the lookup and cast rely on both.
						ChuyouPinglunFrag frag = (ChuyouPinglunFrag) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("ChuyouPinglunAct");
						frag.clearData();
						frag.requestData();
						
						frag.hideSoftInputFromWindow();
						
						// The input is cleared only on success, so a failed post leaves the text
						// in place for another try.
						shuruView.setEdText("");

					}

					@Override
					public void onErrorListener(VolleyError error) {

						// Only releases the flag; no toast is shown and the input stays as it was.
						mLoading = false;

					}
				}, String.class, null);

			}

		}
		
	}
	
	private void xihuanChuyou() {

		if (!mLoading) {

			mLoading = true;

			JSONObject jsonP = new JSONObject();

			try {

				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("journeyid", mJourneyId);
				
			} catch (JSONException e) {

				e.printStackTrace();

			}

			GetDataManager.get("_c=Memberlove&_a=LikeJourney", jsonP, new IVolleyResponse<String>() {

				@Override
				public void onResponse(String response) {

					mLoading = false;
					XuToast.show(xhCG);
					// The button flips only after the server answers, so a failed request leaves
					// it unchanged and the next tap repeats the same action.
					xihuan.setSelected(true);
					
					ChuyouPinglunFrag frag = (ChuyouPinglunFrag) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("ChuyouPinglunAct");
					frag.clearData();
					frag.requestData();
					
				}

				@Override
				public void onErrorListener(VolleyError error) {

					mLoading = false;

				}
			}, String.class, null);

		}

	}
	
	protected void quxiaoXihuanChuyou() {

		if (!mLoading) {

			mLoading = true;

			JSONObject jsonP = new JSONObject();

			try {

				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("journeyid", mJourneyId);

			} catch (JSONException e) {

				e.printStackTrace();

			}

			GetDataManager.get("_c=Memberlove&_a=DislikeJourney", jsonP, new IVolleyResponse<String>() {

				@Override
				public void onResponse(String response) {

					mLoading = false;
					XuToast.show(qxxhCG);
					xihuan.setSelected(false);
					
					ChuyouPinglunFrag frag = (ChuyouPinglunFrag) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("ChuyouPinglunAct");
					frag.clearData();
					frag.requestData();

				}

				@Override
				public void onErrorListener(VolleyError error) {

					mLoading = false;

				}
			}, String.class, null);

		}

	}
	
}
