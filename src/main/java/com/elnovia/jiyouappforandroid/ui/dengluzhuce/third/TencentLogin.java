/*
 * Runs a QQ sign-in through the Tencent SDK and turns the returned profile into a JSON object for
 * the app's own login call. setApplication must be called first, because it stores the application
 * and the two gender strings that the later steps read. tencentLogin creates the shared Tencent
 * instance once, ends any still-valid session and starts login. On completion, the listener
 * requests the user profile with the session's token and hands the result straight to the caller's
 * listener. getJsonP later reads that profile, plus the openid held by the same shared instance.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce.third;

import android.app.Application;
import android.content.Context;
import android.os.Message;
import android.support.v4.app.FragmentActivity;

import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.util.Contansts;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class TencentLogin {
	
	private static Application mApplication;
	
	private static Tencent mTencent;
	
	private static final String mAppid = "YOUR_QQ_APP_ID";
	
	private static String nvStr;//性别“女”
	
	private static String nanStr;//性别“男”

	
	/**
	 * Must run before a login completes or getJsonP is called, since both use the application or
	 * the gender strings set here.
	 */
	public static void setApplication(Application application){
		mApplication = application;
		nvStr = mApplication.getString(R.string.nv);
		nanStr = mApplication.getString(R.string.nan);
	}
	
	public static Tencent getTencent(){
		return mTencent;
	}

   public static void tencentLogin(FragmentActivity act,TencentUserInfoListener userInfoListener){
		if(mTencent == null){
			mTencent = Tencent.createInstance(mAppid, act);
		}

		if(mTencent.isSessionValid()){//确保没有用之前的session
			mTencent.logout(act);
		}
		mTencent.login(act, "all", new TencentLoginListener(userInfoListener));
   }
   
   /**
    * Links the login result to the profile request; on cancel or error nothing is forwarded, so
    * the caller's listener is not called at all.
    */
   private static class TencentLoginListener implements IUiListener{
	   private TencentUserInfoListener Listener;
	     
	   private TencentLoginListener(TencentUserInfoListener l){
		   this.Listener = l;
	   }
	   
		@Override
		public void onCancel() {
			
		}

		@Override
		public void onComplete(Object response) {
			//登陆成功获取个人信息
			getUserInfo(mApplication.getApplicationContext(),Listener);
			
		}

		@Override
		public void onError(UiError error) {

		}
	   
   }
   
   /**
    * Relies on mTencent already holding the token from a completed login.
    */
   private static void getUserInfo(Context context,TencentUserInfoListener userInfoListener){
	   UserInfo info = new UserInfo(context, mTencent.getQQToken());
	   
	   info.getUserInfo(userInfoListener);
	   
   }

   /**
    * msg.obj must be the profile JSONObject. Gender matching the female string gives 0, the male
    * string gives 1, and anything else, including a missing value, stays 2. A JSONException is
    * only logged, and the partly filled object is still returned.
    */
   public static JSONObject getJsonP(Message msg){
	   JSONObject response = (JSONObject) msg.obj;
	   JSONObject jo = new JSONObject();
		try {
			jo.put("openid", getTencent().getOpenId());
			jo.put("nickname", response.opt("nickname"));
			jo.put("avatarurl", response.opt("figureurl_qq_2"));
			int sex = 2;
			String sexStr = (String) response.opt("gender");
			if(nvStr.equals(sexStr)){
				sex = 0;
			}else if(nanStr.equals(sexStr)){
				sex = 1;
			}
			jo.put("sex", sex);
			jo.put("province", response.opt("province"));
			jo.put("platformtype", Contansts.THIRD_PLATETYPE_QQ);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jo;
   }
}
