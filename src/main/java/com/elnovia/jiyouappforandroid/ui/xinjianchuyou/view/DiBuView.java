/*
 * Bottom bar for one trip, with like, comment and share buttons and a download view. setResponse
 * fills the like state and the counts from a trip detail. A like click sends a like or unlike
 * request depending on the button's selected state and updates the count on success. The view
 * registers itself with JChuyouXiangqing for like and comment count updates, which it applies only
 * when the trip id matches the response's id. setJourneyId must be called before setResponse,
 * because setResponse stamps that id onto the response.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.interfaces.IPinglunCYTP;
import com.elnovia.jiyouappforandroid.interfaces.IXihuanChuyou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ChuyouPinglunAct;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class DiBuView extends RelativeLayout implements IXihuanChuyou, IPinglunCYTP {

	protected TextView xihuan;
	protected TextView pinglun;
	protected TextView fenxiang;
	protected TextView xiazai;
	/**
	 * Toast texts for a like and for an undone like, loaded once in the constructor.
	 */
	protected String xhCG;
	protected String qxxhCG;
	/**
	 * True while a like or unlike request is pending. Clicks made in that time send nothing, and
	 * both the success and error callbacks clear it.
	 */
	protected boolean mLoading;
	private JChuyouXiangqing mResponse;
	private String mJourneyId;

	public DiBuView(Context context) {
		this(context, null);
	}

	public DiBuView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DiBuView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
		xhCG = getContext().getString(R.string.xhcg);
		qxxhCG = getContext().getString(R.string.qxxhcg);
		
		// Registering here lets count changes reported elsewhere reach updateXihuanChuyouNum and
		// updatePinglunNum.
		JChuyouXiangqing.addXihuanChuyouListener(this);
		JChuyouXiangqing.addPinglunChuyouListener(this);
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.view_dibu_shengchengchuyou, this);
		xihuan = (TextView) findViewById(R.id.xihuan_view);
		pinglun = (TextView) findViewById(R.id.pinglun_view);
		xiazai = (TextView) findViewById(R.id.xiazai);
		fenxiang = (TextView) findViewById(R.id.fenxiang_view);
		setOnClickListener();
	}

	protected void setOnClickListener() {
		xihuan.setOnClickListener(xihuanOnClickListener);
		pinglun.setOnClickListener(pinglunOnClickListener);
		fenxiang.setOnClickListener(fenxiangOnClickListener);
	}

	public void setJourneyId(String chuyouid) {
		this.mJourneyId = chuyouid;
	}
	
	/**
	 * The response's trip id is set from mJourneyId, which the update callbacks compare against.
	 * The like button is selected only when getMemLoveThis is 1.
	 */
	public void setResponse(JChuyouXiangqing response) {
		this.mResponse = response;
		response.setChuyouId(mJourneyId);
		xihuan.setSelected(response.getMemLoveThis() == 1);
		xihuan.setText(String.valueOf(response.getLovenum()));
		pinglun.setText(String.valueOf(response.getCommentnum()));
	}

	

	private View.OnClickListener xihuanOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button's selected state stands for "already liked" and decides which request is
			// sent.
			if (!xihuan.isSelected()) {
				xihuanChuyou();
			} else {
				quxiaoXihuanChuyou();
			}
		}

	};
	private View.OnClickListener pinglunOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getContext(), ChuyouPinglunAct.class);
			// mResponse is read here, so setResponse must have been called before the comment
			// button is tapped.
			intent.putExtra("chuyouname", mResponse.getName());
			intent.putExtra("journeyid", mJourneyId);
			intent.putExtra("xihuanselect", xihuan.isSelected());
			getContext().startActivity(intent);
		}

	};
	private View.OnClickListener fenxiangOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			share();

		}

	};

	private void share() {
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
					xihuan.setSelected(true);
					// The count is changed locally by one rather than reloaded. The shared
					// my-trips object, if present, gets the same change.
					mResponse.setLovenum(mResponse.getLovenum()+1);
					xihuan.setText(String.valueOf(mResponse.getLovenum()));
					JWodeChuYou jWodeChuYou = CommonTools.getJWodeChuYou();
					if (jWodeChuYou != null) {
						jWodeChuYou.setLoveNum(jWodeChuYou.getLoveNum()+1);
					}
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
					mResponse.setLovenum(mResponse.getLovenum()-1);
					xihuan.setText(String.valueOf(mResponse.getLovenum()));
					JWodeChuYou jWodeChuYou = CommonTools.getJWodeChuYou();
					if (jWodeChuYou != null) {
						jWodeChuYou.setLoveNum(jWodeChuYou.getLoveNum()-1);
					}
				}

				@Override
				public void onErrorListener(VolleyError error) {
					mLoading = false;
				}
			}, String.class, null);
		}
	}

	@Override
	public void updateXihuanChuyouNum(int num, String chuyouId) {
		if (mResponse != null && mResponse.getChuyouId().equals(chuyouId)) {
			boolean xihuanYou = xihuan.isSelected();
			// The new count decides the like state: with lovenum 5 and num 6, 5 - 6 is below zero,
			// so the button becomes selected. A lower num clears it, and an equal num leaves it as
			// it is.
			if (mResponse.lovenum-num >0) {
				xihuanYou = false;
			}else if (mResponse.lovenum-num < 0) {
				xihuanYou = true;
			}
			xihuan.setSelected(xihuanYou);
			mResponse.lovenum = num;
			xihuan.setText(String.valueOf(mResponse.getLovenum()));
		}
	}

	@Override
	public void updatePinglunNum(int num, String chuyouId) {
		if (mResponse != null && mResponse.getChuyouId().equals(chuyouId)) {
			
			// Only the shown text changes, and the stored response keeps its old comment count.
			pinglun.setText(String.valueOf(num));
		}
		
	}

}
