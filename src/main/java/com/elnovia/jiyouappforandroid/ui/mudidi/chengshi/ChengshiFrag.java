/*
 * City detail page. onCreate reads "cityid" and "place" from the host intent. setAdapter prepares
 * the adapter and the row click listener, then requests the city data. The callback adds a picture
 * carousel header when pictures exist, always adds a HeaderQuguoShoucang header, then attaches the
 * adapter and binds the items, giving each of the first six an icon by its position. A row click
 * opens XingqudiaLiebiaonAct with the row's index as the category.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.chengshi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EMudidiPics;
import com.elnovia.jiyouappforandroid.entity.JChengShi;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.mudidi.XingqudiaLiebiaonAct;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 目的地详情。主页
 */
public class ChengshiFrag extends BaseListFrag{
	private String mCityName, mCityId;
	/**
	 * The host activity is cast to BaseAct, so hosting this fragment in any other activity throws
	 * ClassCastException.
	 */
	private BaseAct mAct;
	private AdapterMudidi mAdapter;
	private List<EChengShi> mData;
	private HeaderMudidi mHeaderMudidi;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAct = (BaseAct) getActivity();
		Intent intent = mAct.getIntent();
		// With no intent, cityId and cityName stay null and are sent or shown as null.
		if(intent!=null){
			mCityId = intent.getStringExtra("cityid");
			mCityName = intent.getStringExtra("place");
		}
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView,
			ViewGroup container) {
		// The adapter is not attached to the list here; the callback attaches it after the headers
		// have been added.
		mAdapter = new AdapterMudidi(mAct);
		listView.setDivider(null);
		listView.setOnItemClickListener(chengshiItemClickListener);
		requestChengshixiangqing();
	}
	
	/**
	 * 目的地详情主页，请求头部图片和城市相关信息
	 */
	private void requestChengshixiangqing(){
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("cityid", mCityId);
			// The member id comes from CommonTools.getUser(); the city id is the intent value read
			// in onCreate.
			jsonP.put("memberid", CommonTools.getUser().getId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Journey&_a=GetPointByCity", jsonP,
				new IVolleyResponse<JChengShi>() {

					@Override
					public void onResponse(JChengShi response) {
						if (response != null) {
							List<EMudidiPics> pics = response.getPics();
							// The carousel header is added only for a non-empty picture list;
							// otherwise the quguo/shoucang header is the only header.
							if (pics!=null&&!pics.isEmpty()) {
								mHeaderMudidi = new HeaderMudidi(mAct);
								// Height keeps a 640:296 ratio to the screen width: 1080 px wide
								// gives 1080 / 640 * 296 = 499.5, which the cast truncates to 499.
								final int height = (int) (MApplication.metrics.widthPixels / 640f * 296f);
								mHeaderMudidi.setLayoutParams(new AbsListView.LayoutParams(
										AbsListView.LayoutParams.FILL_PARENT, height));
								mHeaderMudidi.bindData(pics);
								mListView.addHeaderView(mHeaderMudidi);
							}
							// An empty cityid in the response is filled with the id from the
							// intent before the header gets it.
							if(TextUtils.isEmpty(response.getCityid())){
								response.setCityid(mCityId);
							}
							HeaderQuguoShoucang headerQuguoShoucang = new HeaderQuguoShoucang(mAct);
							mListView.addHeaderView(headerQuguoShoucang);
							headerQuguoShoucang.bindData(response);
							// setAdapter comes after both addHeaderView calls, because ListView on
							// older Android releases throws when a header is added after the
							// adapter is set.
							mListView.setAdapter(mAdapter);
							bindData(response.getItems());
						}
					}

					@Override
					public void onErrorListener(VolleyError error) {

					}
				}, JChengShi.class, null);
	}

	/**
	 * 将城市下属目的地列表显示出来
	 * @param list
	 */
	private void bindData(List<EChengShi> list) {
		// The capacity of 6 is only a starting size; the list grows if more items arrive.
		if (mData == null) {
			mData = new ArrayList<EChengShi>(6);
		}
		// A city without items leaves the list empty.
		final int size = list == null ? 0 : list.size();
		// Icons are given by position only: items 0 to 5 get the six category drawables, and any
		// item from index 6 on keeps its own resId.
		for (int i=0; i<size; i++) {
			EChengShi item = list.get(i);
			if (i == 0) {
				item.setResId(R.drawable.jingdian);
			} else if (i == 1) {
				item.setResId(R.drawable.zhusu);
			} else if (i == 2) {
				item.setResId(R.drawable.meishi);
			} else if (i == 3) {
				item.setResId(R.drawable.yule);
			} else if (i == 4) {
				item.setResId(R.drawable.gouwu);
			} else if (i == 5) {
				item.setResId(R.drawable.jiaotong);
			}
			// Items are appended to mData, and the adapter then receives the whole accumulated
			// list.
			mData.add(item);
		}
		mAdapter.updateData(mData);
	}

	private AdapterView.OnItemClickListener chengshiItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// Subtract the header rows (one or two, depending on whether pictures came back) so
			// position 0 is the first item. A header click gives a negative value and opens nothing.
			position = position-((ListView)parent).getHeaderViewsCount();
			if (position < 0) {
				return;
			}
			Intent intent = new Intent(mAct, XingqudiaLiebiaonAct.class);
			// The zero-based row index becomes the category, so rows 0 to 4 open their own
			// fragments and any later row opens LiuLeiJiaoTongFrag.
			intent.putExtra("liudalei", position);
			intent.putExtra("hastitleview", true);
			intent.putExtra("cityid", mCityId);
			Intent actIntent = getActivity().getIntent();
			// "chuyouid" and "place" are copied straight from this activity's intent, while the
			// city id comes from the stored field.
			intent.putExtra("chuyouid", actIntent.getStringExtra("chuyouid"));
			intent.putExtra("place", actIntent.getStringExtra("place"));
			mAct.startActivity(intent);
		}
	};
	
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZuoBianVisible();
		// The centre title is the "place" extra and is null when there was no intent.
		titleView.setZhongJianText(mCityName);
		// A map icon, built in code, is added on the right of the title bar with
		// rightOnClickListener as its click handler.
		ImageView img = new ImageView(getActivity());
		img.setImageResource(R.drawable.ditu);
		img.setOnClickListener(rightOnClickListener);
		
		titleView.addYouBianView(img);
	}

	private View.OnClickListener rightOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
}
