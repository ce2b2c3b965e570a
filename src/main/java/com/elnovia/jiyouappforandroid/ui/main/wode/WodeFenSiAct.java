/*
 * Hosts a WodeFenSiFrag as the whole content of the screen.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class WodeFenSiAct extends BaseAct {
      private static final String TAG = "FenSiAct";
      private Fragment mFenSiFrag;
      @Override
      protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          // On recreation the FragmentManager restores the earlier fragment under this tag, so a
          // new one is created and added only when the lookup finds none; otherwise a second copy
          // would be stacked.
          mFenSiFrag = getSupportFragmentManager().findFragmentByTag(TAG);
          if (mFenSiFrag == null) {
              FragmentTransaction ft =  getSupportFragmentManager()
                      .beginTransaction();
              mFenSiFrag =  new WodeFenSiFrag();

              ft.add(android.R.id.content, mFenSiFrag, TAG);
              ft.commit();
          }
      }

}
