/*
 * Changes the image click of the multi-image pager so that a tap opens the destination photo
 * detail screen instead.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.MudidiTuPianXiangqingAct;

public class AdapterMudidiDuoTupian extends AdapterXingqudianDuoTupian {

	@Override
	protected View.OnClickListener createListener(final String urlAndIdAndName,
			final int location) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// The entry is expected as url|cityId|cityName, and the pipe is escaped
					// because split takes a regex. An entry with fewer than three fields throws
					// and is caught below, so nothing opens.
					String[] ss = urlAndIdAndName.split("\\|");
					Context context = v.getContext();
					Intent intent = new Intent(context,
							MudidiTuPianXiangqingAct.class);
					intent.putExtra("location", location);
					intent.putExtra("cityid", ss[1]);
					intent.putExtra("cityname", ss[2]);
					intent.putExtra("journeyid", ((Activity) context)
							.getIntent().getStringExtra("chuyouid"));
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
	}

}
