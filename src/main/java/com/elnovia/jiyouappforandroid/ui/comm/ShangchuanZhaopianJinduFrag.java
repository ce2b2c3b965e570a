/*
 * A square progress dialog for photo uploads. When it is created it registers itself as
 * QNXQDZPSCIS's progress listener. It then shows "current/total" for each report. When the two
 * numbers match, it closes, sets RESULT_OK on the host activity and finishes that activity.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;

public class ShangchuanZhaopianJinduFrag extends FullScreeDialog 
												implements IShangchuanZhaopian{
	public boolean mIsUpload;//是否正在上传照片
	public int mWidth;
	public TextView mJinduTv;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A square side of 120 dp in pixels, e.g. 240 at density 2.0.
		mWidth=(int) (120*MApplication.metrics.density);
		QNXQDZPSCIS.setJinduListeren(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.frag_zhaopianjindu, null);
		mJinduTv=(TextView)v.findViewById(R.id.zhaopianjindu_tv);
		return v;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Touching outside cannot close the dialog while the upload is running.
		getDialog().setCanceledOnTouchOutside(false);
	}
	
	@Override
	protected int getViewWidth() {
		return mWidth;
	}
	
	@Override
	protected int getViewHeight() {
		return mWidth;
	}
	@Override
	public void postShuangchuanZhaopianJindu(final int current,final int total) {
		// A total of 0 leaves the text as it is, but the check below still ends the screen,
		// because 0 equals 0.
		if(total!=0){
			mJinduTv.setText(current+"/"+total);
		}
		if(current==total){
			dismissAllowingStateLoss();
			FragmentActivity act=getActivity();
			act.setResult(Activity.RESULT_OK);
			act.finish();
		}
	}
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		mIsUpload=false;
	}

}
