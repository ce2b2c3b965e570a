/*
 * A two-tab search screen, one tab for content and one for users, built on BaseTabsTopMidAct. The
 * fragment classes and indicator views are matched by array index. A TitleSSNRYHView added to the
 * title bar's right side gets its search type changed whenever the tab listener reports a switch.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.ui.BaseTabsAct;
import com.elnovia.jiyouappforandroid.ui.BaseTabsTopMidAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoNeiRongFrag;
import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoYonghuFrag;
import com.elnovia.jiyouappforandroid.ui.sousuo.view.TitleSSNRYHView;

/**
 * 搜索--内容与用户
 * 
 *
 */
public class SouSuoNeiRongYonghuAct extends BaseTabsTopMidAct {

	private TitleSSNRYHView titleSSV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TitleView titleView = (TitleView) findViewById(R.id.titleview_tabs_top_mid);
		titleView.setZuoBianVisible();
		titleSSV = new TitleSSNRYHView(this);
		titleView.addYouBianView(titleSSV);
		initTabChangedListeren();
	}

	/**
	 * Assigns the inherited mTabChangedListeren. Tab ids are compared with Class.toString(), which
	 * gives "class " followed by the fully qualified class name.
	 */
	private void initTabChangedListeren() {
		mTabChangedListeren = new BaseTabsAct.TabChanged() {

			@Override
			public boolean onTabChanged(String tabId) {
				// An id matching neither fragment class leaves the title view's search type as it
				// was.
				if (tabId.equals(SouSuoNeiRongFrag.class.toString())) {
					titleSSV.setSousuoType(TitleSSNRYHView.SouSuoType.NEIRONG);
				} else if (tabId.equals(SouSuoYonghuFrag.class.toString())) {
					titleSSV.setSousuoType(TitleSSNRYHView.SouSuoType.YONGHU);
				}
				return true;
			}
		};
	}
	
	@Override
	protected Bundle[] getBundles() {
		return null;
	}

	@Override
	protected Class<?>[] getFragClasses() {
		// The order here must match getIndicatorViews: index 0 is the content tab and index 1 is
		// the user tab.
		return new Class<?>[] { SouSuoNeiRongFrag.class,
				SouSuoYonghuFrag.class };
	}

	@Override
	protected View[] getIndicatorViews() {
		// A single inflated layout supplies both tab labels.
		View[] views = new View[2];
		View view = LayoutInflater.from(this).inflate(
				R.layout.view_tabs_top_mid, null);
		TextView neirong = (TextView) view
				.findViewById(R.id.zuobian_tabs_top_mid);
		neirong.setText(R.string.anneirong);
		((ViewGroup) neirong.getParent()).removeView(neirong);
		TextView yonghu = (TextView) view
				.findViewById(R.id.youbian_tabs_top_mid);
		((ViewGroup) yonghu.getParent()).removeView(yonghu);
		yonghu.setText(R.string.anyonghu);
		views[0] = neirong;
		views[1] = yonghu;
		return views;
	}

}
