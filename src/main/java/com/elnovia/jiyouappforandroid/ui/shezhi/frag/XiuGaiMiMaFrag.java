/*
 * Builds the change-password screen from four BianJiView rows: the account email filled from
 * CommonTools.getUser(), then old, new and confirm password fields shown masked. The confirm image
 * that setTitleView adds to the title bar calls requestXiuGaiMiMa. That method checks the fields
 * in a fixed order and shows a toast for the first failure. Once every check passes, it posts the
 * member id with MD5.getMD5 digests of the new and old passwords. A successful response shows a
 * toast and finishes the hosting activity.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.frag;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.QingChuShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.BianJiView;
import com.elnovia.util.crypt.MD5;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class XiuGaiMiMaFrag extends BaseFrag {

	private BianJiView zhanghao, jiumima, xinmima, querenmima;

	@Override
	protected View initContainerView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_xiugaimima, null);
		// Must run before the view is returned, so that the row fields are assigned before the
		// title-bar click can reach requestXiuGaiMiMa.
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		zhanghao = (BianJiView) rootView.findViewById(R.id.zhanghao);
		zhanghao.setTitle(R.string.youxiang);
		// The email row is filled here, but unlike the password rows it never has setEdEnable
		// called on it.
		zhanghao.setEdText(CommonTools.getUser().getEmail());
		zhanghao.setAvatarVisible(View.GONE);

		jiumima = (BianJiView) rootView.findViewById(R.id.jiumima);
		jiumima.setTitle(R.string.jiumima);
		jiumima.setEdEnable(true);
		jiumima.setAvatarVisible(View.GONE);
		// Each password row gets the shared PasswordTransformationMethod instance, so typed
		// characters are masked as dots.
		jiumima.setTransformationMethod(PasswordTransformationMethod.getInstance());

		xinmima = (BianJiView) rootView.findViewById(R.id.xinmima);
		xinmima.setTitle(R.string.xinmima);
		xinmima.setEdEnable(true);
		xinmima.setAvatarVisible(View.GONE);
		xinmima.setTransformationMethod(PasswordTransformationMethod.getInstance());

		querenmima = (BianJiView) rootView.findViewById(R.id.querenmima);
		querenmima.setTitle(R.string.querenmima);
		querenmima.setEdEnable(true);
		querenmima.setAvatarVisible(View.GONE);
		querenmima.setTransformationMethod(PasswordTransformationMethod.getInstance());

	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.xiugaimima);
		// The confirm button is built in code and appended to the right side of the title bar, so
		// it needs no entry in the layout.
		ImageView option = new ImageView(getActivity());
		option.setImageResource(R.drawable.titleview_queding);
		option.setOnClickListener(optionOnClickListener);
		titleView.addYouBianView(option);
	}

	private View.OnClickListener optionOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			requestXiuGaiMiMa();
		}
	};

	/**
	 * Reads all three fields first and then checks them in order: old password present, old length
	 * at least MIMA_MIN_LENGTH, new password present, new length at least MIMA_MIN_LENGTH,
	 * confirmation present, confirmation equal to new. For example, a valid old password with a
	 * blank new one shows only mima_tianxiexinmima and sends nothing.
	 */
	protected void requestXiuGaiMiMa() {
		String jiumimaText = jiumima.getEdText();
		String xinmimaText = xinmima.getEdText();
		String querenText = querenmima.getEdText();
		if (TextUtils.isEmpty(jiumimaText)) {
			XuToast.show(getString(R.string.mima_tianxiejiumima));
		} else if (jiumimaText.length() < QingChuShuRuKuangView.MIMA_MIN_LENGTH) {
			XuToast.show(getString(R.string.mima_jiumimachangduxianzhi));
		} else if (TextUtils.isEmpty(xinmimaText)) {
			XuToast.show(getString(R.string.mima_tianxiexinmima));
		} else if (xinmimaText.length() < QingChuShuRuKuangView.MIMA_MIN_LENGTH) {
			XuToast.show(getString(R.string.mima_xinmimachangduxianzhi));
		} else if (TextUtils.isEmpty(querenText)) {
			XuToast.show(getString(R.string.mima_querenmima));
		} else if (!TextUtils.equals(xinmimaText, querenText)) {
			XuToast.show(getString(R.string.mima_liangcimimabutong));
		} else {
			JSONObject jsonP = new JSONObject();
			try {
				// The server receives the keys memberid, password for the new digest and
				// oldpassword for the old digest.
				jsonP.put("memberid", CommonTools.getUser().getId());
				jsonP.put("password", MD5.getMD5(xinmimaText));
				jsonP.put("oldpassword", MD5.getMD5(jiumimaText));
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
			// Passing EUser.class tells the call to hand back the successful response as an EUser.
			GetDataManager.post("_c=Member&_a=Changedpassword", jsonP,
					new IVolleyResponse<EUser>() {

						@Override
						public void onResponse(EUser response) {
							// The reply can arrive after the fragment has detached, and getString
							// and finish need an attached activity, so both are skipped then.
							if(getActivity() != null){
								XuToast.show(getString(R.string.mima_xiugaichenggong));
								getActivity().finish();
							}
						}

						@Override
						public void onErrorListener(VolleyError error) {

						}
					}, EUser.class, null);
		}

	}

}
