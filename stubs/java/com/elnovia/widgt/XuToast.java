/*
 * Small stand-in for the maker's private library class com.elnovia.widgt.XuToast.
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.widgt;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

/**
 * Short toasts from anywhere: init(Context) once (Application.onCreate) keeps the application
 * context; show may be called from any thread and always shows on the main thread.
 */
public class XuToast {

    private static final String TAG = "XuToast";
    private static Context sContext;
    private static Handler sMainHandler;

    private XuToast() {
    }

    public static void init(Context context) {
        Context app = context.getApplicationContext();
        sContext = app != null ? app : context;
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static void show(final String text) {
        if (sContext == null) {
            Log.w(TAG, "XuToast.init was not called; not shown: " + text);
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
        } else {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(sContext, text, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The string resource's text, as show(String).
     */
    public static void show(int resId) {
        if (sContext == null) {
            Log.w(TAG, "XuToast.init was not called; not shown: #" + resId);
            return;
        }
        show(sContext.getString(resId));
    }
}
