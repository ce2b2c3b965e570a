/*
 * Builds a list screen with a search header over three empty-string rows, where touching the
 * header's text field opens SouSuoNeiRongYonghuAct. setAdapter pads the list, attaches the header,
 * sets the adapter and then fills it. setTitleView shows the left title button and the sousuo
 * string.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.frag;

import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.sousuo.SouSuoNeiRongYonghuAct;
import com.elnovia.jiyouappforandroid.ui.sousuo.adapter.AdapterSouSuo;
import com.elnovia.jiyouappforandroid.ui.sousuo.view.HeaderSouSuoView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索界面
 */
public class SouSuoFrag extends BaseListFrag {

	/**
	 * Pixel paddings read once from dimension resources and shared by all instances; a
	 * PADDING_LEFT of 0 means they have not been loaded yet.
	 */
	private static int PADDING_LEFT = 0;
	private static int PADDING_RIGHT;
	private static int PADDING_TOP;
	
	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
		if (PADDING_LEFT == 0) {
			Resources rs = getActivity().getResources();
			PADDING_LEFT = (int) rs.getDimension(R.dimen.listview_padding_left10);
			PADDING_RIGHT = (int) rs.getDimension(R.dimen.listview_padding_right10);
			PADDING_TOP = (int) rs.getDimension(R.dimen.listview_padding_top14);
		}
		
		mListView.setPadding(PADDING_LEFT, PADDING_TOP, PADDING_RIGHT, 0);
		
		HeaderSouSuoView headerSouSuoView = new HeaderSouSuoView(getActivity());
		headerSouSuoView.getEditText().setOnTouchListener(sousuoOnTouchListener);
		// The header is added before setAdapter, which ListView required on older Android
		// versions.
		mListView.addHeaderView(headerSouSuoView);
		AdapterSouSuo adapter = new AdapterSouSuo(getActivity());
		mListView.setAdapter(adapter);
		
		// Three entries give three rows, and AdapterSouSuo binds rows by position only.
		List<String> data = new ArrayList<String>(3);
		data.add("");
		data.add("");
		data.add("");
		adapter.addAll(data);
	}

	private View.OnTouchListener sousuoOnTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
				getActivity().startActivity(new Intent(getActivity(), SouSuoNeiRongYonghuAct.class));
			}
			// Returning true consumes every touch, so the field's own touch handling does not run;
			// only ACTION_DOWN starts the activity, so one tap opens it once.
			return true;
		}
	};

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.sousuo);
	}

}
