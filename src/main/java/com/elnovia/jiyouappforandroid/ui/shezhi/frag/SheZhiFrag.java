/*
 * The settings list: eight text rows share one click listener, and onClick routes each row id to
 * its handler. Binding, push settings and password screens replace the fragment on SheZhiAct's
 * stack. Profile editing opens SheZhiZiLiaoAct for a result, and RESULT_OK from it closes this
 * activity as well. The other rows clear the image cache, open the guide screen, check for a new
 * version, or log out by clearing the stored user and finishing with RESULT_OK.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi.frag;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.entity.EVersion;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.YinDaoYe;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.shezhi.SheZhiAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.SheZhiZiLiaoAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.download.DialogDownloadFrag;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SheZhiFrag extends BaseFrag implements View.OnClickListener{

	/**
	 * Request code for the profile screen, matched in onActivityResult.
	 */
	private final static int REQUEST_CODE_GOBIANJIZILIAO = 210;
	private TextView bianjiziliao;
	private TextView bangdingwangluo;
	private TextView tuisongshezhi;
	private TextView qingchuhuancun;
	private TextView xiugaimima;
	private TextView shiyongbangzhu;
	private TextView banbengengxin;
	private TextView tuichudenglu;
    /**
     * Created on the first successful version check and reused for every later one.
     */
    public DialogDownloadFrag downFrag;

	@Override
	protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so layout parameters on the layout's root element are not
		// applied.
		View rootView = inflater.inflate(R.layout.frag_shezhi, null);
		initView(rootView);
		return rootView;
	}    

	private void initView(View rootView){
		bianjiziliao = (TextView) rootView.findViewById(R.id.bianjiziliao);
		bangdingwangluo = (TextView) rootView.findViewById(R.id.bangdingwangluo);
		tuisongshezhi = (TextView) rootView.findViewById(R.id.tuisongshezhi);
		qingchuhuancun = (TextView) rootView.findViewById(R.id.qingchuhuancun);
		xiugaimima = (TextView) rootView.findViewById(R.id.xiugaimima);
		shiyongbangzhu = (TextView) rootView.findViewById(R.id.shiyongbangzhu);
		banbengengxin = (TextView) rootView.findViewById(R.id.banbengengxin);
		tuichudenglu = (TextView) rootView.findViewById(R.id.tuichudenglu);
		
		bianjiziliao.setOnClickListener(this);
		bangdingwangluo.setOnClickListener(this);
		tuisongshezhi.setOnClickListener(this);
		qingchuhuancun.setOnClickListener(this);
		xiugaimima.setOnClickListener(this);
		shiyongbangzhu.setOnClickListener(this);
		banbengengxin.setOnClickListener(this);
		tuichudenglu.setOnClickListener(this);
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.shezhi);
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.bianjiziliao:
			goBianjiziliao();
			break;
		case R.id.bangdingwangluo:
			goBangdingwangluo();
			break;
		
		case R.id.tuisongshezhi:
			goTuisongshezhi();
			break;
			
		case R.id.qingchuhuancun:
			goQingchuhuancun();
			break;
			
		case R.id.xiugaimima:
			goXiugaimima();
			break;
			
		case R.id.shiyongbangzhu:
			goShiyongbangzhu();
			break;
			
		case R.id.banbengengxin:
			goBanbengengxin();
			break;
			
		case R.id.tuichudenglu:
			goTuichudenglu();
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == FragmentActivity.RESULT_OK) {
			if(requestCode == REQUEST_CODE_GOBIANJIZILIAO) {
				// A RESULT_OK from the profile screen closes this settings activity too; other
				// results leave it open.
				getActivity().finish();
			}
		}
	}

	private void goBianjiziliao() {
		startActivityForResult(new Intent(getActivity(), SheZhiZiLiaoAct.class), REQUEST_CODE_GOBIANJIZILIAO);
	}
	
	/**
	 * Casts to SheZhiAct, so this fragment must be hosted by that activity.
	 */
	private void goBangdingwangluo(){
		((SheZhiAct) getActivity()).replaceFragmentToStack(new BangDingSheJiaoWangLuoFrag());
	}
	
	private void goTuisongshezhi() {
		((SheZhiAct) getActivity()).replaceFragmentToStack(new TuiSongSheZhiFrag());
	}
	
	private void goQingchuhuancun() {
		BaseAct act = (BaseAct) getActivity();
		// The toast is shown right after the clear call returns; the code does not wait for any
		// other signal.
		act.getImageFetcher().clearCache();
		XuToast.show(getActivity().getString(R.string.qingchuhuancunchenggong));
	}
	
	private void goXiugaimima() {
		SheZhiAct act = (SheZhiAct) getActivity();
		act.replaceFragmentToStack(new XiuGaiMiMaFrag());
	}
	
	private void goShiyongbangzhu() {
		Intent intent = new Intent(getActivity(), YinDaoYe.class);
		getActivity().startActivity(intent);
	}
	
	private void goBanbengengxin() {
		JSONObject jsonP = new JSONObject();
		try {
			// Sends the installed version as a float from getVersion, which gives 0 when the
			// package lookup fails.
			jsonP.put("num", getVersion());

		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetDataManager
				.get("_c=Version&_a=CheckVersion", jsonP,
						new IVolleyResponse<EVersion>() {

							@Override
							public void onResponse(EVersion response) {
								// The URL and mDowning are set only when the dialog is first
								// built, so later checks reuse the first reply's path. Every
								// successful reply shows the dialog.
								if (downFrag == null) {
									downFrag = new DialogDownloadFrag();
									downFrag.setDownloadUrl(response.getPath());
									downFrag.mDowning = true;
								}
                                // The reply may arrive after this fragment has left its activity,
                                // so the dialog is shown only when one is attached.
                                if (getActivity() != null) {
                                    downFrag.show(getActivity().getSupportFragmentManager(), "");
                                }
							}

							@Override
							public void onErrorListener(VolleyError error) {

							}
						}, EVersion.class, null);
	}
	
	private void goTuichudenglu() {
        // Clearing the stored user logs out; RESULT_OK tells whoever opened settings that the user
        // changed.
        CommonTools.putUser(null);
        if (getActivity() != null) {
            getActivity().setResult(FragmentActivity.RESULT_OK);
            getActivity().finish();
        }
	}
	
	/**
	 * Parses versionName as a float, so a name like "2.1" gives 2.1f.
	 */
	public float getVersion() {
		  float version = 0;
		  try {
		   PackageInfo pi = getActivity().getPackageManager().getPackageInfo(
				   getActivity().getPackageName(), 0);
		   version = Float.parseFloat(pi.versionName);// 获取版本
		  } catch (PackageManager.NameNotFoundException e) {
		   e.printStackTrace();
		  }
		  return version;
	 }
}
