/*
 * A compound view that shows a point's name, description and map, with three buttons: add to a
 * trip, the Membergo toggle (quguo) and the favourite toggle (shoucang). bindData keeps the server
 * response in mData and records the starting favourite and go flags. The toggles post to the
 * server and flip the button's activated state straight away. On success they update mData; on
 * error they put the button back. When the view is detached, flags that differ from the recorded
 * baseline are reported through EXingqudian. bindData must run before any click or detach, and the
 * owner must forward the map lifecycle calls.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.entity.JXingqudianGailan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.JiYouMapView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuYouLieBiaoMiaoshuDialogFrag;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewXingqudianMiaoShu extends RelativeLayout {

	private TextView name;
	private EditText miaoshu;
	private JiYouMapView ditu;

	private ImageView add;
	private ImageView quguo;
	private ImageView shoucang;

	/**
	 * 网络返回的数据
	 */
	private JXingqudianGailan mData;

	public ViewXingqudianMiaoShu(Context context) {
		this(context, null);
	}

	public ViewXingqudianMiaoShu(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public ViewXingqudianMiaoShu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.view_xingqudianmiaoshu, this);
		name = (TextView) findViewById(R.id.xingqudianname);
		miaoshu = (EditText) findViewById(R.id.xingqudianmiaoshu);
		ditu = (JiYouMapView) findViewById(R.id.xingqudianditu);

		add = (ImageView) findViewById(R.id.xingqudianadd);
		quguo = (ImageView) findViewById(R.id.xingqudianquguo);
		shoucang = (ImageView) findViewById(R.id.xingqudianshoucang);

		add.setOnClickListener(addOnClickListener);
		quguo.setOnClickListener(quguoOnClickListener);
		shoucang.setOnClickListener(shoucangOnClickListener);

		// These success messages are read once here and shown as toasts when requests succeed.
		tjsccg = getContext().getString(R.string.tjscchenggong);
		qxsccg = getContext().getString(R.string.qxscchenggong);
		tjqgcg = getContext().getString(R.string.tjqgchenggong);
		qxqgcg = getContext().getString(R.string.qxqgchenggong);
		tjdcycg = getContext().getString(R.string.tjdcychenggong);
	}

	/**
	 * 用来显示的文案
	 */
	private String tjsccg;
	private String qxsccg;
	private String tjqgcg;
	private String qxqgcg;
	private String tjdcycg;

	/**
	 * Buttons are only switched on here, never off, so a flag of 0 leaves them in their inflated
	 * state.
	 */
	public void bindData(JXingqudianGailan response) {
		mData = response;
		name.setText(response.getName());
		miaoshu.setText(response.getDescription());

		if (response.getIsGo() == 1) {
			quguo.setActivated(true);
		}

		if (response.getIsFavorite() == 1) {
			shoucang.setActivated(true);
		}
		EMudidi emudidi = new EMudidi();
		emudidi.setLatitude(response.getLatitude());
		emudidi.setLongitude(response.getLongitude());
		ditu.initLatLonLocation(emudidi);

		// These become the baseline that onDetachedFromWindow compares against.
		initChangeF = response.getIsFavorite();
		initChangeG = response.getIsGo();
	}

	public void onCreate(Bundle savedInstanceState) {
		// Errors from creating the map, including OutOfMemoryError, are caught and printed so they
		// do not reach the calling fragment.
		try {
			ditu.onCreate(savedInstanceState);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onFragResume() {
		ditu.onFragResume();
	}

	public void onFragPause() {
		ditu.onFragPause();
	}

	public void onFragDestroy() {
		ditu.onFragDestroy();
	}

	public void onFragSaveInstanceState(Bundle outState) {
		ditu.onFragSaveInstanceState(outState);
	}

	private OnClickListener addOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			addToChuyou();
		}
	};

	private OnClickListener quguoOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The choice follows the flag in mData, not the button state. For example, getIsGo()
			// == 1 sends CancelGo.
			if (mData.getIsGo() == 1) {
				deleteToQuguo();
			} else {
				addToQuguo();
			}
		}
	};

	private OnClickListener shoucangOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mData.getIsFavorite() == 1) {
				deleteToShoucang();
			} else {
				addToShoucang();
			}
		}
	};

	private void addToChuyou() {
		// 没有指定出游时，弹出出游列表供选择
		String chuyouid = ((Activity) getContext()).getIntent().getStringExtra("chuyouid");

		if (TextUtils.isEmpty(chuyouid)) {
			showChuyouLieBiaoDialogFrag();
		} else {
			requestToChuyou(chuyouid);
		}
	}

	private void showChuyouLieBiaoDialogFrag() {
		ChuYouLieBiaoMiaoshuDialogFrag frag = new ChuYouLieBiaoMiaoshuDialogFrag();

		Bundle args = new Bundle();
		// The dialog receives this point's id under "interestid".
		args.putString("interestid", mData.getId());
		
		frag.setArguments(args);
		frag.show(((FragmentActivity) getContext()).getSupportFragmentManager(),
				"chuyou");
	}

	/**
	 * Blocks a second add-to-trip request while one is out. This button has no activated state to
	 * undo.
	 */
	private boolean isRequestC;

	private void requestToChuyou(String chuyouid) {
		if (!isRequestC) {
			isRequestC = true;
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("interestid", mData.getId());
				jsonP.put("journeyid", chuyouid);
				jsonP.put("provinceid", mData.getProvinceId());
				jsonP.put("cityid", mData.getCityId());
				jsonP.put("memberid", CommonTools.getUser().getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.post("_c=Journeyinterest&_a=AddJourneyInterest", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							XuToast.show(tjdcycg);
							isRequestC = false;
						}

						@Override
						public void onErrorListener(VolleyError error) {
							isRequestC = false;
						}
					}, String.class, null);
		}
	}

	/**
	 * Shared by add and delete, so at most one favourite request runs at a time.
	 */
	private boolean isRequestF;

	private void addToShoucang() {
		if (!isRequestF) {
			isRequestF = true;
			// The button is switched on before the reply arrives and switched back off in
			// onErrorListener.
			shoucang.setActivated(true);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("objectid", mData.getId());
				jsonP.put("memberid", CommonTools.getUser().getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.post("_c=Favorite&_a=Add", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsFavorite(1);
							// The response body is stored as the favourite id, which
							// deleteToShoucang later sends as "id".
							mData.setFavoriteId(response);
							JWodeChuYou jWodeChuYou = CommonTools.getJWodeChuYou();
							if (jWodeChuYou != null) {
								// The cached favourite count is adjusted only if that object
								// exists.
								jWodeChuYou.setFavoriteNum(jWodeChuYou.getFavoriteNum() + 1);
							}
							XuToast.show(tjsccg);
							isRequestF = false;
						}

						@Override
						public void onErrorListener(VolleyError error) {
							shoucang.setActivated(false);
							isRequestF = false;
						}
					}, String.class, null);
		}
	}

	private void deleteToShoucang() {
		if (!isRequestF) {
			isRequestF = true;
			shoucang.setActivated(false);
			JSONObject jsonP = new JSONObject();
			try {
				// Uses the id stored by addToShoucang or the one that came with the original data.
				jsonP.put("id", mData.getFavoriteId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.post("_c=Favorite&_a=Delete", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsFavorite(0);
							JWodeChuYou jWodeChuYou = CommonTools.getJWodeChuYou();
							if (jWodeChuYou != null) {
								jWodeChuYou
										.setFavoriteNum(jWodeChuYou.getFavoriteNum() - 1);
							}
							XuToast.show(qxsccg);
							isRequestF = false;
						}

						@Override
						public void onErrorListener(VolleyError error) {
							shoucang.setActivated(true);
							isRequestF = false;
						}
					}, String.class, null);
		}
	}

	/**
	 * Shared by addToQuguo and deleteToQuguo, so their requests never overlap.
	 */
	private boolean isRequestG;

	private void addToQuguo() {
		if (!isRequestG) {
			isRequestG = true;
			quguo.setActivated(true);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("objectid", mData.getId());
				jsonP.put("memberid", CommonTools.getUser().getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.post("_c=Membergo&_a=Add", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							// The response body becomes the go id that deleteToQuguo sends to
							// CancelGo.
							mData.setGoId(response);
							mData.setIsGo(1);
							XuToast.show(tjqgcg);
							isRequestG = false;
						}

						@Override
						public void onErrorListener(VolleyError error) {
							quguo.setActivated(false);
							isRequestG = false;
						}
					}, String.class, null);
		}
	}

	protected void deleteToQuguo() {

		if (!isRequestG) {
			isRequestG = true;
			quguo.setActivated(false);
			JSONObject jsonP = new JSONObject();
			try {
				jsonP.put("id", mData.getGoId());
				jsonP.put("memberid", CommonTools.getUser().getId());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GetDataManager.post("_c=Membergo&_a=CancelGo", jsonP,
					new IVolleyResponse<String>() {

						@Override
						public void onResponse(String response) {
							mData.setIsGo(0);
							XuToast.show(qxqgcg);
							isRequestG = false;
						}

						@Override
						public void onErrorListener(VolleyError error) {
							quguo.setActivated(true);
							isRequestG = false;
						}
					}, String.class, null);
		}

	}

	/**
	 * Flag values last reported; bindData sets them and onDetachedFromWindow updates them.
	 */
	private int initChangeF;
	private int initChangeG;

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// 如果有变化的话，则通知
		int nowChange = mData.getIsFavorite();
		if (initChangeF != nowChange) {
			if (nowChange == 1) {
				// 收藏
				EXingqudian.notifyXQDFItemChanged(true, mData.getId());
			} else {
				// 取消收藏
				EXingqudian.notifyXQDFItemChanged(false, mData.getId());
			}
		}

		nowChange = mData.getIsGo();
		if (initChangeG != nowChange) {
			if (nowChange == 1) {
				// 去过
				EXingqudian.notifyXQDGItemChanged(true, mData.getId());
			} else {
				// 取消去过
				EXingqudian.notifyXQDGItemChanged(false, mData.getId());
			}
		}
		// A tab switch detaches this view too: what was told becomes the baseline, so a change is told once.
		initChangeF = mData.getIsFavorite();
		initChangeG = nowChange;
	}
}
