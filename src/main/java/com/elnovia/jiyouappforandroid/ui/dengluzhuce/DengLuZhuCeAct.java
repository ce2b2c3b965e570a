/*
 * Hosts DengLuFrag in the content view, and reuses the fragment the manager restores under TAG
 * after recreation so that a second copy is never added.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class DengLuZhuCeAct extends BaseAct {

    private static final String TAG = "DengLuZhuCeAct";
    private Fragment mDengLuFrag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mDengLuFrag = getSupportFragmentManager().findFragmentByTag(TAG);

        if (mDengLuFrag == null) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();

            mDengLuFrag = new DengLuFrag();
            ft.add(android.R.id.content, mDengLuFrag, TAG);
            ft.commit();
        }
    }
}
