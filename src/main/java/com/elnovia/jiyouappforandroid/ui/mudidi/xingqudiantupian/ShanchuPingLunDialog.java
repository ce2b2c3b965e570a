/*
 * Full-screen dialog that shows the view_shanchupinglun layout with a fixed width and a height
 * that wraps its content.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.FullScreeDialog;

public class ShanchuPingLunDialog extends FullScreeDialog {
	private int mWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 200 dp converted to pixels: at density 3.0 this is 600 px, and the cast drops any
		// fraction. It is set in onCreate, so getViewWidth returns 0 if it is asked before then.
		mWidth = (int) (MApplication.metrics.density * 200);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.view_shanchupinglun, container, false);
	}

	@Override
	protected int getViewWidth() {
		return mWidth;
	}

	@Override
	protected int getViewHeight() {
		return ViewGroup.LayoutParams.WRAP_CONTENT;
	}
}
