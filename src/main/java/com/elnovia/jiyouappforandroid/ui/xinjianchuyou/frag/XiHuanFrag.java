/*
 * Shows a list under a title bar and hands the adapter three EUser objects made with the default
 * constructor. Nothing is fetched from the server, and onRefreshMore is empty, so asking for more
 * rows adds nothing.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouChengYuan;

import java.util.ArrayList;
import java.util.List;

public class XiHuanFrag extends BaseRefreshListFrag {

	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		titleView.setZhongJianText(R.string.xinhuanderen);
	}

	@Override
	protected void onRefreshMore() {

	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView,
			ViewGroup container) {
		AdapterChuYouChengYuan adapter = new AdapterChuYouChengYuan(
				getActivity());
		listView.setAdapter(adapter);
		List<EUser> data = new ArrayList<EUser>(3);
		data.add(new EUser());
		data.add(new EUser());
		data.add(new EUser());
		// The rows are added after the adapter is attached to the list.
		adapter.addAll(data);

	}

}
