package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouChengYuan;

import java.util.ArrayList;
import java.util.List;

public class GuanZhuHaoYouLieBiaoFrag extends BaseListFrag {
	@Override
	protected void setTitleView(TitleView titleView) {
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Embedded list without its own title bar, with row dividers.
		mHasTitleView=false;
		isHasDivider=true;
	}
	
	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
		AdapterChuYouChengYuan adapter=new AdapterChuYouChengYuan(getActivity());
		listView.setAdapter(adapter);
		// Always shows exactly three rows built from empty EUser objects; nothing is loaded.
		List<EUser> data=new ArrayList<EUser>(3);
		data.add(new EUser());
		data.add(new EUser());
		data.add(new EUser());
		adapter.addAll(data);
	}

}
