/*
 * Small stand-in for the maker's private library class com.elnovia.widgt.XuLog.
 * Not part of the app: written for this build from the app's calls.
 */
package com.elnovia.widgt;

import android.util.Log;

public class XuLog {

    public static final String TAG = "XuLog";

    private XuLog() {
    }

    /**
     * Verbose log line under the tag "XuLog".
     */
    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }
}
