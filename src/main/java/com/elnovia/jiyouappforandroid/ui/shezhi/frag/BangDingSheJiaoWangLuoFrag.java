/*
 * Shows QQ and WeChat switches for linking the current member's social accounts. onCreate asks the
 * server which accounts are bound and flips a switch for each reported 0; a tap on a closed switch
 * starts binding, on an open one asks for confirmation to unbind. Binding runs only for QQ: the
 * Tencent login result comes back through mTencentHandler, which posts it with the member id and
 * flips the QQ switch on success. Server errors are ignored, leaving the switches as they are.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.frag;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.entity.EBangdingResult;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.third.TencentLogin;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.third.TencentUserInfoListener;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.SheZhiKaiGuanView;
import com.elnovia.jiyouappforandroid.util.Contansts;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

public class BangDingSheJiaoWangLuoFrag extends BaseFrag {
	private SheZhiKaiGuanView qq;
	private SheZhiKaiGuanView weixin;
	private String bangdingchenggong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached text that follows "QQ" in the toast after a successful bind.
		bangdingchenggong = getActivity().getString(R.string.bangdingchenggong);
		// The answer to this request uses qq and weixin, so it relies on initView having set them
		// by the time it arrives.
		requestData();
	}

	@Override
	protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_bangdingwangluo, null);
		initView(rootView);
		return rootView;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.bangdianshejiaowangluo);
	}

	private void requestData() {
		JSONObject params = new JSONObject();
		try {
			// If the put fails it is only logged, and the request is still sent without memberid.
			params.put("memberid", CommonTools.getUser().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Memberthirdpart&_a=IsBind", params, new IVolleyResponse<EBangdingResult>() {

			@Override
			public void onResponse(EBangdingResult result) {
				if (result != null) {
					// toggleKaiGuanView flips the switch, so each 0 changes its state once from
					// whatever it was before.
					if (result.getQQIsBind() == 0) {
						qq.toggleKaiGuanView();
					}

					if (result.getWXIsBind() == 0) {
						weixin.toggleKaiGuanView();
					}
				}

			}

			@Override
			public void onErrorListener(VolleyError error) {

			}
		}, EBangdingResult.class, null);
	}

	private void initView(View rootView) {
		// QQ
		qq = (SheZhiKaiGuanView) rootView.findViewById(R.id.qq);
		qq.setTitle(getString(R.string.qq));
		qq.setTitleColor(getResources().getColor(R.color.zitiyanse_888888));
		qq.setTitleSize(getResources().getDimension(R.dimen.font_14));
		qq.setIcon(R.drawable._51_qq);
		qq.setViewOnClickListener(qqOnClickListener);

		// 微信
		weixin = (SheZhiKaiGuanView) rootView.findViewById(R.id.weixin);
		weixin.setTitle(getString(R.string.weixin));
		weixin.setTitleColor(getResources().getColor(R.color.zitiyanse_888888));
		weixin.setTitleSize(getResources().getDimension(R.dimen.font_14));
		weixin.setIcon(R.drawable._51_weixin);
		weixin.setViewOnClickListener(weixinOnClickListener);

	}

	private View.OnClickListener qqOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// The switch's current state picks the action: closed means bind, open means unbind.
			if (!qq.getKaiGuanViewOpen()) {
				requestBindThird(Contansts.THIRD_PLATETYPE_QQ);
			} else {
				requestUnBindThird(Contansts.THIRD_PLATETYPE_QQ);
			}
		}
	};

	private View.OnClickListener weixinOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!weixin.getKaiGuanViewOpen()) {
				requestBindThird(Contansts.THIRD_PLATETYPE_WEIXIN);
			} else {
				requestUnBindThird(Contansts.THIRD_PLATETYPE_WEIXIN);
			}
		}
	};
	/**
	 * Bound to the looper of the thread that constructs the fragment; only what == 0 is handled
	 * and other messages are ignored.
	 */
	private Handler mTencentHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				// The login data carried by the message becomes the request body, with memberid
				// added to it.
				JSONObject params = TencentLogin.getJsonP(msg);
				try {
					params.put("memberid", CommonTools.getUser().getId());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				IVolleyResponse<String> response = new IVolleyResponse<String>() {
					@Override
					public void onResponse(String result) {
						XuToast.show("QQ" + bangdingchenggong);
						// The QQ switch flips only after the server accepts the bind; an error
						// leaves it unchanged.
						qq.toggleKaiGuanView();

					}

					@Override
					public void onErrorListener(VolleyError error) {

					}
				};
				GetDataManager.post("_c=MemberThirdpart&_a=BindThird", params, response, String.class, null);
			}
		}

	};

	// 请求绑定第三方社交网络
	private void requestBindThird(String platformtype) {
		// Only QQ has a login flow here; a WeChat tap on a closed switch does nothing.
		if (platformtype.equals(Contansts.THIRD_PLATETYPE_QQ)) {
			TencentLogin.tencentLogin(getActivity(), new TencentUserInfoListener(mTencentHandler));
		}

	}

	// 请求解绑第三方社交网络
	private void requestUnBindThird(String platformtype) {
		// The confirmation dialog receives the switch and the platform type; a type matching
		// neither constant leaves its message and switch unset.
		JiechuBangdingDialogFrag jiechu = new JiechuBangdingDialogFrag(getActivity());
		jiechu.setTitle(R.string.jiechubangding);
		if (Contansts.THIRD_PLATETYPE_QQ.equals(platformtype)) {
			jiechu.setMessageId(R.string.quedingyaojiechuqq);
			jiechu.setKaiguanView(qq);
		} else if (Contansts.THIRD_PLATETYPE_WEIXIN.equals(platformtype)) {
			jiechu.setMessageId(R.string.quedingyaojiechuweixin);
			jiechu.setKaiguanView(weixin);
		}
		jiechu.setPlatformtype(platformtype);
		jiechu.show(getFragmentManager(), "jiechudialog");
	}

}
