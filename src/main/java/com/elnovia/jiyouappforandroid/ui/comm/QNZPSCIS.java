/*
 * Uploads one image with a key and token passed in the intent, and retries failed uploads up to a
 * limit. When the upload succeeds and from_type is "cover" or "avatar", the stored user's cover or
 * head photo is set to the upload_url string plus "/" plus the key, and the user is saved again.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Intent;

import com.elnovia.jiyouappforandroid.database.BaseIntentService;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.R;
import com.qiniu.android.http.ResponseInfo;

public class QNZPSCIS extends BaseIntentService{
	public static final String QINIU_TOKEN_KEY="QiniuTokenKey";
	public static final String QINIU_TOKEN_VALUE="QiniuTokenValue";
	public final static String FROM_TYPE="from_type";
	private String fromType;
	/**
	 * Shared with subclasses, which reset it for each upload.
	 */
	protected int requestCount=0;
	public final static int MAX_REQUESR_COUNT=10;
	public QNZPSCIS() {
		this("QNZPSCIS");
	}

	public QNZPSCIS(String name) {
		super("QNZPSCIS");
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent!=null){
			fromType=intent.getStringExtra(FROM_TYPE);
			String tokenKey = intent.getStringExtra(QINIU_TOKEN_KEY);
			String tokenValue = intent.getStringExtra(QINIU_TOKEN_VALUE);
			uploadImg(tokenKey, tokenValue);
		}
	}

	protected void uploadImg(final String tokenKey, final String tokenValue){
		requestCount++;
		// Each failure calls this method again, so at most 9 attempts are made before it gives up
		// silently.
		if(requestCount<MAX_REQUESR_COUNT){
			IO.putFile(tokenKey, tokenValue, new IIOCallBack() {
				@Override
				public void onProcess(String key, double percent) {
				}
				@Override
				public void onSuccess(ResponseInfo info) {
					updateData(tokenKey, tokenValue);
				}
				@Override
				public void onFailure(ResponseInfo info) {
					uploadImg(tokenKey, tokenValue);
				}
			});
		}
	}
	
	private void updateData(String tokenKey, String tokenValue) {
		// Any other from_type uploads the file but leaves the user unchanged.
		if("cover".equals(fromType)){
			EUser user=CommonTools.getUser();
			user.setCover(getString(R.string.upload_url) + "/" + tokenKey);
			CommonTools.putUser(user);
		}else if("avatar".equals(fromType)){
			EUser user=CommonTools.getUser();
			user.setHeadPhoto(getString(R.string.upload_url) + "/" + tokenKey);
			CommonTools.putUser(user);
		}
	}
}
