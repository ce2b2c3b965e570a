/*
 * A bottom bar for a picture's comment screen, with a like toggle, a clearable text input and a
 * send button. The constructor reads the picture id and starting like state from the hosting
 * Activity's intent, loads the toast texts, then inflates the layout. It wires listeners through
 * addClickListeners, which subclasses can override. Like, unlike and send each build a JSON body
 * with memberid and pictureid and send it through GetDataManager. On success each shows a toast
 * and makes the fragment tagged "XQDPingLunAct" clear and reload. All three share mLoading, so
 * while any request is pending the others are ignored.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.QingChuShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPPLFrag;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewTPPLBottom extends RelativeLayout {

	protected TextView xihuan;

	protected QingChuShuRuKuangView shuruView;

	protected TextView fasong;
	
	protected String mPictureId;

	protected String xhCG;

	protected String qxxhCG;

	protected String fsCG;

	/**
	 * Set before each request and cleared in both callbacks; while it is true, like, unlike and
	 * send clicks do nothing.
	 */
	protected boolean mLoading;
	
	/**
	 * Starting like state from the "xihuanselect" extra, false by default. After construction the
	 * button's selected state, not this field, tracks changes.
	 */
	protected boolean mXihuanSelect;

	public ViewTPPLBottom(Context context) {

		this(context, null);

	}

	public ViewTPPLBottom(Context context, AttributeSet attrs) {

		this(context, attrs, 0);

	}

	public ViewTPPLBottom(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		
		// The context must be an Activity because its intent supplies the ids. Extras are read
		// before initView because initView applies mXihuanSelect to the like button.
		Activity activity = (Activity) getContext();

		xhCG = activity.getString(R.string.xhcg);

		qxxhCG = activity.getString(R.string.qxxhcg);

		fsCG = activity.getString(R.string.fasongchenggong);
		
		Intent intent = activity.getIntent();
		
		mPictureId = intent.getStringExtra("pictureid");
		
		mXihuanSelect = intent.getBooleanExtra("xihuanselect", false);

		initView();

	}

	private void initView() {

		inflate(getContext(), R.layout.view_fasong_pinglun, this);

		xihuan = (TextView) findViewById(R.id.pinglun_xihuan_view);

		xihuan.setSelected(mXihuanSelect);
		
		shuruView = (QingChuShuRuKuangView) findViewById(R.id.pinglun_shuruview);

		shuruView.setEdHint(R.string.tianjiapinglun);

		shuruView.setTiShiVisible(false);

		fasong = (TextView) findViewById(R.id.pinglun_fasong_view);

		// Comes last, after every child is looked up, because overriding versions attach listeners
		// to these fields.
		addClickListeners();

	}

	protected void addClickListeners() {

		xihuan.setOnClickListener(xihuanOnClickListener);

		fasong.setOnClickListener(fasongOnClickListener);

	}

	/**
	 * Field initializers run before the constructor body even though they are declared below it,
	 * so these listeners exist when addClickListeners uses them.
	 */
	private OnClickListener xihuanOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			if (!xihuan.isSelected()) {
				
				xihuanTP();

			} else {

				quxiaoXihuanTP();
				
			}

		}

	};

	private OnClickListener fasongOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			String edText = shuruView.getEdText();
			
			// Blank or whitespace-only text returns early, so such a tap never sets mLoading.
			if (TextUtils.isEmpty(edText.trim())) {
				
				return;
				
			}

			if (!mLoading) {

				mLoading = true;

				JSONObject jsonP = new JSONObject();

				try {

					jsonP.put("memberid", CommonTools.getUser().getId());
					jsonP.put("pictureid", mPictureId);
					jsonP.put("content", edText);
					
				} catch (JSONException e) {
					
					e.printStackTrace();
					
				}
				
				// Comments go by POST with memberid, pictureid and content, while likes and
				// unlikes use GET with just the two ids.
				GetDataManager.post("_c=Comment&_a=SavePictureComment", jsonP, new IVolleyResponse<String>() {

					@Override
					public void onResponse(String response) {

						mLoading = false;
						XuToast.show(fsCG);
						XQDTPPLFrag frag = (XQDTPPLFrag) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("XQDPingLunAct");
						frag.clearData();
						frag.requestData();
						
						frag.hideSoftInputFromWindow();
						// Cleared only after the server accepts the comment, so a failure keeps
						// the typed text.
						shuruView.setEdText("");

					}

					@Override
					public void onErrorListener(VolleyError error) {

						mLoading = false;

					}
				}, String.class, null);

			}

		}

	};

	private void xihuanTP() {

		if (!mLoading) {

			mLoading = true;

			JSONObject jsonP = new JSONObject();

			try {

				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("pictureid", mPictureId);
				
			} catch (JSONException e) {

				e.printStackTrace();

			}

			GetDataManager.get("_c=Memberlove&_a=LikePicture", jsonP, new IVolleyResponse<String>() {

				@Override
				public void onResponse(String response) {

					mLoading = false;
					XuToast.show(xhCG);
					// The selection flips only on success, so the next tap sends the opposite
					// request; a failure keeps the old state.
					xihuan.setSelected(true);
					
					XQDTPPLFrag frag = (XQDTPPLFrag) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("XQDPingLunAct");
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

	private void quxiaoXihuanTP() {

		if (!mLoading) {

			mLoading = true;

			JSONObject jsonP = new JSONObject();

			try {

				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("pictureid", mPictureId);

			} catch (JSONException e) {

				e.printStackTrace();

			}

			GetDataManager.get("_c=Memberlove&_a=DislikePicture", jsonP, new IVolleyResponse<String>() {

				@Override
				public void onResponse(String response) {

					mLoading = false;
					XuToast.show(qxxhCG);
					xihuan.setSelected(false);
					
					XQDTPPLFrag frag = (XQDTPPLFrag) ((FragmentActivity) getContext()).getSupportFragmentManager().findFragmentByTag("XQDPingLunAct");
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
