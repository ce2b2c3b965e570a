/*
 * Main screen with four bottom tabs, whose fragment classes and indicator views are supplied in
 * matching order. Every tab except GuangChangFrag requires a logged-in user. Tapping one while
 * logged out remembers the tab, opens DengLuZhuCeAct for a result and refuses the switch; a
 * successful result then selects the remembered tab. onActivityResult also restarts the screen
 * after a logout result and, for the GuangChang login code, opens ShengChengChuYouAct with four
 * forwarded extras. The add button opens the trip-list dialog only for a logged-in user and
 * otherwise shows a toast.
 */
package com.elnovia.jiyouappforandroid.ui.main;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.ui.BaseTabsAct;
import com.elnovia.jiyouappforandroid.ui.BaseTabsBottomAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.DengLuZhuCeAct;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.ChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.GuangChangFrag;
import com.elnovia.jiyouappforandroid.ui.main.guanzhu.GuanZhuFrag;
import com.elnovia.jiyouappforandroid.ui.main.wode.WoDeFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.ChuYouLieBiaoDialogFrag;
import com.elnovia.widgt.XuToast;

public class MainAct extends BaseTabsBottomAct {
	
	/**
	 * Request codes compared in onActivityResult; they must stay distinct from each other.
	 */
	public static final int REQUEST_CODE_DENGLU = 50;
	
	public static final int REQUEST_CODE_TUICHU = 52;//退出登录成功
	
	public static final int REQUEST_CODE_DENGLU_GUANGCHANG = 53;

	/**
	 * Tab id tapped while logged out, restored by setCurrentTabByTag once login returns RESULT_OK.
	 */
	private String mClickTabTag;
	
	private View[] mViews;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IMAGE_CACHE_DIR += "MainAct" ;
		BANNER_CACHE_DIR += "MainAct" ;
		initShuangChuanTuPianView();
		initTabChangedListeren();
	}
	
	private void initShuangChuanTuPianView(){
		findViewById(R.id.add_main_act).setOnClickListener(shangchuanOnClickListeren);
	}

	private void initTabChangedListeren() {
		// The check against GuangChangFrag.class.toString() only matches if tab ids are built the
		// same way from the fragment classes.
		if (mTabChangedListeren == null) {
			mTabChangedListeren = new BaseTabsAct.TabChanged() {
				@Override
				public boolean onTabChanged(String tabId) {

					boolean canChanged = true;
					if (!tabId.equals(GuangChangFrag.class.toString())) {// 广场下不需要登录
						if (CommonTools.getUser() == null) {
							mClickTabTag = tabId;
							Intent intent  = new Intent(MainAct.this, DengLuZhuCeAct.class);
							startActivityForResult(intent,REQUEST_CODE_DENGLU);
							// Returning false keeps the current tab, so the switch happens only
							// later in onActivityResult.
							canChanged = false;
						}
					} 
					return canChanged;
				}
			};
		}
	}

	@Override
	protected Bundle[] getBundles() {
		return null;
	}

	@Override
	protected Class<?>[] getFragClasses() {
		// Index order must match the indicator views from getIndicatorViews, with the same
		// position 0 to 3.
		return new Class<?>[] { GuangChangFrag.class, GuanZhuFrag.class,
				ChuYouFrag.class, WoDeFrag.class};
	}

	@Override
	protected View[] getIndicatorViews() {
		mViews = new View[4];
		// Each indicator is removed from the inflated group because a view that still has a parent
		// cannot be attached to the tab host.
		ViewGroup view = (ViewGroup) LayoutInflater.from(this).inflate(
				R.layout.view_tabs_bottom, null, false);
		View guangchang = view.findViewById(R.id.guangchang_tabs_view);
		view.removeView(guangchang);
		View guanzhu = view.findViewById(R.id.guanzhu_tabs_view);
		view.removeView(guanzhu);
		View chuyou = view.findViewById(R.id.chuyou_tabs_view);
		view.removeView(chuyou);
		View wode = view.findViewById(R.id.wode_tabs_view);
		view.removeView(wode);
		mViews[0] = guangchang;
		mViews[1] = guanzhu;
		mViews[2] = chuyou;
		mViews[3] = wode;
		return mViews;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results are ignored, so a refused tab stays unselected.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_DENGLU) {// 登录成功，切换到点击的标签
				setCurrentTabByTag(mClickTabTag);
			} else if(requestCode == REQUEST_CODE_TUICHU){
				// Starts a fresh main screen and finishes this one, so tabs and cached fragments
				// are rebuilt for the logged-out state.
				startActivity(new Intent(this,MainAct.class));
				finish();
			} else if (requestCode == REQUEST_CODE_DENGLU_GUANGCHANG && data != null) {
				Intent intent = new Intent(MainAct.this,ShengChengChuYouAct.class);
				intent.putExtra("chuyouid", data.getStringExtra("chuyouid"));
				intent.putExtra("memberid", data.getStringExtra("memberid"));
				intent.putExtra("startdate", data.getStringExtra("startdate"));
				intent.putExtra("enddate", data.getStringExtra("enddate"));
				startActivity(intent);
			} 

		}
	}
	
	/**
	 * Requires a logged-in user. Otherwise only the toast is shown.
	 */
	private View.OnClickListener shangchuanOnClickListeren = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (CommonTools.getUser() != null) {
				ChuYouLieBiaoDialogFrag frag = new ChuYouLieBiaoDialogFrag();
				frag.show(getSupportFragmentManager(), "chuyou");
			}else{
				XuToast.show(getString(R.string.denglushangchuanzhaopian));
			}
		}
	};
}
