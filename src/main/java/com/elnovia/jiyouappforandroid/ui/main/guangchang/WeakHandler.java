/*
 * A Handler that holds its Activity only weakly and, on message 0, reschedules itself every 1000
 * ms and notifies its weakly held HandlerCallback listeners. initCallBackWeakHashMap must be
 * called before addCallBackListener, or listeners are silently dropped.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public class WeakHandler extends Handler {
	
	private WeakReference<Activity> mActWeakRef;
	private WeakHashMap<HandlerCallback, String> mCallBackWeakHashMap;
	
	public static final int REFRESH_TIME = 1000;
	public static final int MSG_WHAT = 0;
	
	public WeakHandler(Activity act) {
		this(act, null);
	}
	
	public WeakHandler(Activity act, Callback callback) {
		super(callback);
		if (mActWeakRef == null) {
			mActWeakRef = new WeakReference<Activity>(act);
		}
	}
	
	public void initCallBackWeakHashMap(final int size) {
		if (mCallBackWeakHashMap == null) {
			mCallBackWeakHashMap = new WeakHashMap<HandlerCallback, String>(size);
		}
	}
	
	public void addCallBackListener(HandlerCallback callBack) {
		if (mCallBackWeakHashMap != null && !mCallBackWeakHashMap.containsKey(callBack)) {
			mCallBackWeakHashMap.put(callBack, "");
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		// Once the Activity has been collected, the message is ignored and the one-second cycle
		// stops rescheduling.
		if (mActWeakRef == null || mActWeakRef.get() != null) {
			switch (msg.what) {
			case MSG_WHAT:
				sendEmptyMessageDelayed(MSG_WHAT, REFRESH_TIME);
				// 通知上一层监听
				if (mCallBackWeakHashMap != null && !mCallBackWeakHashMap.isEmpty()) {
					for (HandlerCallback call : mCallBackWeakHashMap.keySet()) {
						call.hanleCallBackMessage();
					}
				}
				break;
			}
		}
	}
	
	public static interface HandlerCallback {
		void hanleCallBackMessage();
	}
}
