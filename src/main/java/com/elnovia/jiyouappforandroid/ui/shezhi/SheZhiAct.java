/*
 * Hosts the settings screen: on creation it places a single SheZhiFrag straight into the window's
 * content view, under a fixed tag.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.frag.SheZhiFrag;

/**
 * 设置
 */
public class SheZhiAct extends BaseAct {
  private static final String TAG = "SheZhiAct";

  private Fragment shezhi;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // After recreation the fragment manager restores the earlier fragment under TAG, so this
    // lookup keeps a second copy from being added on top.
    shezhi = getSupportFragmentManager().findFragmentByTag(TAG);

    if (shezhi == null) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      shezhi = new SheZhiFrag();
      ft.add(android.R.id.content, shezhi, TAG);
      ft.commit();
    }
  
  }

}
