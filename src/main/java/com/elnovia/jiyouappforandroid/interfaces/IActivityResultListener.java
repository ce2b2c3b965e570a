/*
 * Arguments mirror Activity.onActivityResult; data may be null when no result intent was set.
 */
package com.elnovia.jiyouappforandroid.interfaces;

import android.content.Intent;

/**
 * Receives an Activity result once, through BaseAct.addOnActivityResultListener.
 */
public interface IActivityResultListener {
    void onActivityResultListener(int requestCode, int resultCode, Intent data);
}
