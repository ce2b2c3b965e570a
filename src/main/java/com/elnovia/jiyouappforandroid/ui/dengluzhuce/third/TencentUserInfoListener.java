/*
 * Forwards the QQ user-info result from the Tencent SDK to a screen's Handler, so the profile is
 * handled through the Handler's message queue.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce.third;

import android.os.Handler;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * Receives the QQ profile after sign-in and hands it to the screen's Handler as message 0 with the
 * profile JSONObject as obj (read by TencentLogin.getJsonP). Errors and cancels send nothing.
 */
public class TencentUserInfoListener implements IUiListener {

    private final Handler mHandler;

    public TencentUserInfoListener(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onComplete(Object response) {
        // Results that are not a JSONObject are dropped, as are errors and cancels.
        if (response instanceof JSONObject) {
            // Message code 0 with the profile as obj; the Handler must check msg.what against 0.
            mHandler.obtainMessage(0, response).sendToTarget();
        }
    }

    @Override
    public void onError(UiError error) {
    }

    @Override
    public void onCancel() {
    }
}
