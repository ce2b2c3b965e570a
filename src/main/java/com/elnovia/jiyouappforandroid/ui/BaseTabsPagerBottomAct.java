/*
 * Pager tab activity whose setTabsView sets frag_tabs_pager as the content view.
 */
package com.elnovia.jiyouappforandroid.ui;

import android.os.Bundle;

public abstract class BaseTabsPagerBottomAct extends BaseTabsPagerAct {

	@Override
	protected void setTabsView(Bundle savedInstanceState) {
		setContentView(R.layout.frag_tabs_pager);
	}
}
