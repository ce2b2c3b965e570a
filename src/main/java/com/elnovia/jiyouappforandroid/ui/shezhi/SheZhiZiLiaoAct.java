/*
 * Hosts the profile-editing screen: it adds one BianJiZiLiaoFrag to the window's content view and
 * hands every activity result on to that fragment's onFragActivityResult.
 */
package com.elnovia.jiyouappforandroid.ui.shezhi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.frag.BianJiZiLiaoFrag;

// 设置里面的资料编辑activity
public class SheZhiZiLiaoAct extends BaseAct {
  private static final String TAG = "SheZhiZiLiao";

  private Fragment ziliao;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // A fragment restored under TAG after recreation is reused instead of adding a second one.
    ziliao = getSupportFragmentManager().findFragmentByTag(TAG);

    if (ziliao == null) {
      FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
      ziliao = new BianJiZiLiaoFrag();
      ft.add(android.R.id.content, ziliao, TAG);
      ft.commit();
    }

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The instanceof test also fails when ziliao is null, so a result that arrives with no
    // fragment is dropped.
    if (ziliao instanceof BianJiZiLiaoFrag) {
      ((BianJiZiLiaoFrag) ziliao).onFragActivityResult(requestCode, resultCode,data);
    }
  }
}
