/*
 * Grid screen on BaseGridFrag with the title bar turned off, an empty title hook and no adapter
 * supplied.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elnovia.jiyouappforandroid.ui.BaseGridFrag;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.util.adapter.GridViewAdapter;

public class HuanCunTuPianFrag extends BaseGridFrag {

	@Override
	protected void setTitleView(TitleView titleView) {
	}

	@Override
	protected GridViewAdapter<?> getAdapter(LayoutInflater inflater,
			GridView gridview, ViewGroup container) {
		return null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set after super.onCreate, so it replaces whatever the base assigned there.
		mHasTitleView=false;
	}

}
