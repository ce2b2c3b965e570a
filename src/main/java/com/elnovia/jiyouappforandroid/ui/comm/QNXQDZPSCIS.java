/*
 * Uploads a group of photos one at a time as an IntentService. The intent brings a JSON object of
 * group fields, photo paths and optional photo dates. Without a groupid the service first asks the
 * server to create one. With a groupid it first updates the group's description and then uploads
 * any photos. For each photo, postData asks for an upload token, and a successful upload advances
 * mIndex and starts the next one. Progress goes as (index, size) to the static progress listener,
 * and index equals size once the work is done.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elnovia.jiyouappforandroid.entity.EQiuniuImgToken;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;
import com.qiniu.android.http.ResponseInfo;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class QNXQDZPSCIS extends QNZPSCIS{
	/**
	 * Static, so the fragment can register before the service starts. The weak reference keeps the
	 * service from holding the fragment alive.
	 */
	private static WeakReference<IShangchuanZhaopian> mJinduListener;
	private int mIndex;
	private String mGroupid ;
	private ArrayList<String> mPhotoList;
	private ArrayList<String> mPhotoDateList;
	private int mSize;
	private SimpleDateFormat mDateFormat;
	private JSONObject mJsonObj;
	private String mJsonStr;
	
	public QNXQDZPSCIS() {
		super("QNXQDZPSCIS");
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		if(intent!=null){
			try{
				mJsonStr=intent.getStringExtra("jsonObj");
				mJsonObj=new JSONObject(mJsonStr);
				mPhotoList=intent.getStringArrayListExtra("photo");
				mPhotoDateList=intent.getStringArrayListExtra("photoDate");
				// Missing photo or date lists end the work before any request is made.
				if(mPhotoList==null)return;
				if(mPhotoDateList==null)return;
			}catch(JSONException e){
			}catch(NullPointerException e){
			}catch(Exception e){
			}
			mSize=mPhotoList.size();
			mIndex=0;
			mGroupid=mJsonObj.optString("groupid");
			// An empty group id means a new group, which must be created before photos can be
			// attached to it.
			if(TextUtils.isEmpty(mGroupid)){//没有组id 首次上传照片
				createGroupId();
			}else{
				if(mSize==0){//标签有改动 照片没有改动
					bianjizhaopian(false);
				}else{
					bianjizhaopian(true);
				}
			}
		}
	}
	
	/**
	 * 为一组照片创建一个组id
	 */
	private void createGroupId(){
		GetDataManager.post("_c=Journeypicture&_a=CreatePhotoGroup", mJsonObj, new IVolleyResponse<String>(){
			@Override
			public void onResponse(String response) {
				// The response body itself is taken as the new group id.
				mGroupid=response;
				postData();
			}
			@Override
			public void onErrorListener(VolleyError error) {
			}
		}, String.class, null);
	}
	
	private void bianjizhaopian(final boolean post){
		try{
		JSONObject jsonP=new JSONObject();
		jsonP.put("groupid", mGroupid);
		// getString throws when description is absent, and the catch below then skips the request
		// entirely.
		jsonP.put("description", mJsonObj.getString("description"));
		GetDataManager.post("_c=Journeypicture&_a=UpdatePictureInfo", jsonP, new IVolleyResponse<Boolean>(){
			@Override
			public void onResponse(Boolean response) {
				if(post){
					postData();
				}else{
					// With no photos, progress reports (0,0); the listener treats this as
					// finished.
					sendListeren();
				}
			}
			@Override
			public void onErrorListener(VolleyError error) {}
		}, Boolean.class, null);
		}catch(JSONException e){}
	}
	
	/**
	 * 每一组照片中有多张照片
	 */
	protected void postData() {
		// Reports progress before each upload, so the listener sees the count of photos already
		// done.
		if(mSize!=0){
			sendListeren();
			final String pathName=mPhotoList.get(mIndex);
			JSONObject jsonP=null;
			try{
				// Each photo starts from a fresh parse of the original JSON, so values set for the
				// previous photo do not carry over.
				jsonP=new JSONObject(mJsonStr);
				if(mDateFormat==null)mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// With no date for this index the current time is used. A numeric date is read as
				// milliseconds, and any other string is sent unchanged.
				if(mPhotoDateList==null||mIndex>=mPhotoDateList.size()){
					jsonP.put("filedate", mDateFormat.format(new Date()));
				}else{
					String photoDate=mPhotoDateList.get(mIndex);
					try{
						jsonP.put("filedate", mDateFormat.format(new Date(Long.parseLong(photoDate))));
					}catch(NumberFormatException e){
						jsonP.put("filedate", photoDate);
					}
				}
				
				BitmapFactory.Options bmOptions=new BitmapFactory.Options();
				// Only the image bounds are decoded, so the width and height are read without
				// loading the pixels.
				bmOptions.inJustDecodeBounds=true;
				BitmapFactory.decodeFile(pathName, bmOptions);
				int photoW=bmOptions.outWidth;
				int photoH=bmOptions.outHeight;
				
				jsonP.put("width", photoW);
				jsonP.put("height", photoH);
				jsonP.put("groupid", mGroupid);
			}catch(JSONException e){}
			GetDataManager.post("_c=Syscommon&_a=GetInterestQNToken", jsonP, 
					new IVolleyResponse<EQiuniuImgToken>() {
						@Override
						public void onResponse(EQiuniuImgToken response) {
							// The retry counter starts again for each photo, because the counter
							// is shared across the whole run.
							requestCount=0;
							IO.toQNTempFile(pathName,0);
							uploadImg(response.getFile_key(), response.getToken());
						}
						@Override
						public void onErrorListener(VolleyError error) {
						}
					}, EQiuniuImgToken.class,null);
		}
	}
	
	@Override
	protected void uploadImg(final String tokenKey, final String tokenValue){
		requestCount++;
		// The count rises before the check, so a token gets at most 9 upload attempts; after that
		// the chain stops and no more progress is sent.
		if(requestCount<MAX_REQUESR_COUNT){
			IO.putFile(tokenKey, tokenValue, new IIOCallBack() {
				@Override
				public void onProcess(String key, double percent) {
				}
				@Override
				public void onSuccess(ResponseInfo info) {
					// Success advances the index and reports it. Then either the next photo starts
					// or, after the last one, the success toast shows.
					mIndex++;
					sendListeren();
					if(mIndex<mSize){
						postData();
					}else{
						XuToast.show(MApplication.tupianShangchuanChenggong);
					}
				}
				@Override
				public void onFailure(ResponseInfo info) {
					uploadImg(tokenKey, tokenValue);
				}
			});
		}
	}

	private void sendListeren() {
		if(mJinduListener!=null){
			IShangchuanZhaopian listener=mJinduListener.get();
			if(listener!=null){
				listener.postShuangchuanZhaopianJindu(mIndex,mSize);
			}
		}
	}
	
	public static void setJinduListeren(IShangchuanZhaopian listener){
		mJinduListener=new WeakReference<IShangchuanZhaopian>(listener);
	}
}
