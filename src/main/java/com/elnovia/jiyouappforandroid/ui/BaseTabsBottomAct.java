/*
 * Tab activity whose setTabsView sets act_tabs_bottom as the content view.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;

public abstract class BaseTabsBottomAct extends BaseTabsAct {

	@Override
	protected void setTabsView(Bundle savedInstanceState) {
		setContentView(R.layout.act_tabs_bottom);
	}
}
