/*
 * Hosts XiangCeLieBiaoFrag full-screen and relays the picker's result back to its own caller.
 */
package com.elnovia.jiyouappforandroid.ui.xiangce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elnovia.jiyouappforandroid.ui.BaseAct;

public class XiangCeLieBiaoAct extends BaseAct {

	private static final String TAG = "XiangCeLieBiaoAct";
	private Fragment mXiangCeLieBiaoFrag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mXiangCeLieBiaoFrag = getSupportFragmentManager().findFragmentByTag(
				TAG);
		// After recreation the fragment manager restores the fragment under TAG, so adding it only
		// when the lookup misses avoids stacking a second copy.
		if (null == mXiangCeLieBiaoFrag) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();

			mXiangCeLieBiaoFrag = new XiangCeLieBiaoFrag();
			ft.add(android.R.id.content, mXiangCeLieBiaoFrag, TAG);
			ft.commit();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The fragment launches the picker through this activity, so the result lands here. On
		// RESULT_OK, the two selection lists are copied into a new intent and this activity
		// finishes with them, passing them one level up. Any other result or request code is
		// ignored.
		if(resultCode == Activity.RESULT_OK){
		switch (requestCode) {
		/** XiangCeLieBiaoFrag请求码 xiangCeLieBiaoFrag{@link #onActivityResult(int, int, Intent)}*/
		case XiangCeLieBiaoFrag.REQUEST_CODE_XIANGCELIEBIAO:
			Intent intent = new Intent();
			intent.putStringArrayListExtra(XiangCeXuanZeTuPianFrag.XUANZHONGTUPIAN, data.getStringArrayListExtra(XiangCeXuanZeTuPianFrag.XUANZHONGTUPIAN));
			intent.putStringArrayListExtra(XiangCeXuanZeTuPianFrag.XUANZHONGDATEADD, data.getStringArrayListExtra(XiangCeXuanZeTuPianFrag.XUANZHONGDATEADD));
			setResult(Activity.RESULT_OK, intent);
			finish();
			break;

		default:
			break;
		}
		}
	}
}
