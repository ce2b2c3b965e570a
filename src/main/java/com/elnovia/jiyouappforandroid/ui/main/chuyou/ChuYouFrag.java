/*
 * Shows a paged list of the logged-in user's trips. onCreate and onRefreshMore both request the
 * current PAGE_INDEX from the GetMyJourneyPageList endpoint. Each successful page is appended to
 * mData, and its destination city ids are looked up in the local regions table to rebuild
 * mNameIdList. The adapter then receives both lists, the has-more flag comes from comparing the
 * loaded count with the server total, and the page index advances. The title button opens
 * XinJianChuYouAct through the activity, and isMyJourney is passed to the adapter when it is
 * created.
 */
package com.elnovia.jiyouappforandroid.ui.main.chuyou;

import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.JChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XinJianChuYouAct;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class ChuYouFrag extends BaseRefreshListFrag {

	public static final int REQUEST_CODE_CHUYOUXINJIAN = 60;
	
	public static final int REQUEST_CODE_CHUYOUSHENGCHENG = 61;
	
	protected AdapterChuYou adapter;
	
	protected List<EChuYou> mData;

	protected ArrayList<EChengShi> mNameIdList;
	
	/**
	 * Protected so subclasses can change it before setAdapter copies it into the adapter.
	 */
	protected boolean isMyJourney = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestChuyouliebiao();
	}
	
	@Override
	protected void setTitleView(TitleView titleView) {
		titleView.setZhongJianText(R.string.chuyou);
		ImageView img = new ImageView(getActivity());
		img.setImageResource(R.drawable.chuyou_xinjian);
		img.setOnClickListener(bianjiImgOnClick);
		titleView.addYouBianView(img);
	}
	
	@Override
	protected void setAdapter(LayoutInflater inflater,
			ListView pullToRefreshListView,ViewGroup container) {
		Resources rs = getActivity().getResources();
		int paddingLeft = (int) rs.getDimension(R.dimen.listview_padding_left10);
		int paddingRight= (int) rs.getDimension(R.dimen.listview_padding_right10);
		// Top padding is twice the left padding. The 10 dp divider is converted to pixels with the
		// screen density, so a density of 2.0 gives 20 px.
		pullToRefreshListView.setPadding(paddingLeft, paddingLeft * 2, paddingRight, 0);
		pullToRefreshListView.setDividerHeight((int)(10 * getResources().getDisplayMetrics().density));
		adapter = new AdapterChuYou(getActivity());
		adapter.setIsMyJourney(isMyJourney);
		pullToRefreshListView.setAdapter(adapter);
	}
	
	protected void requestChuyouliebiao() {
		
		JSONObject jo = new JSONObject();
		try {
			// Requires a logged-in user. The page index and size come from the base class.
			jo.put("memberid", CommonTools.getUser().getId());
			jo.put("page", PAGE_INDEX);
			jo.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Journey&_a=GetMyJourneyPageList", jo, new IVolleyResponse<JChuYou>() {

			@Override
			public void onResponse(JChuYou response) {
				if (response != null) {
					// Created once and kept across pages, so each response appends to the earlier
					// ones.
					if (mData == null) {
						mData = new ArrayList<EChuYou>();
					}
					List<EChuYou> chuyouList = response.getData();
					// A page without a list ends the refresh without advancing PAGE_INDEX.
					if(chuyouList == null){
						onRefreshComplete();
						return;
					}
					mData.addAll(chuyouList);
					// The set keeps each city once even when several trips share it.
					Set<String > mudidiIdSet = new HashSet<String>();
					int size = chuyouList.size();
					for(int i = 0 ; i < size ; i++){
						EChuYou chuyou =  chuyouList.get(i);
						List<EMudidi> dest =  chuyou.getDest();
						if(dest != null){
							for(EMudidi mudidi : dest){
								mudidiIdSet.add(mudidi.getCityId());
							}
						}
					}
					// Starts a new mNameIdList for this page, which the query callback fills.
					getCityNameById(mudidiIdSet);
					adapter.updateData(mData);
					adapter.bindAdapterData(mNameIdList);
					// With 20 loaded and a total of 35, more pages remain; at 35 of 35 the flag
					// turns off.
					setNotifyHasMore(mData.size() < response.getTotal_count());
					PAGE_INDEX++;
				}
				onRefreshComplete();
			}

			@Override
			public void onErrorListener(VolleyError error) {
				// PAGE_INDEX is left unchanged, so the next refresh asks for the same page again.
				onRefreshComplete();

			}
		}, JChuYou.class,null);

	}

	@Override
	protected void onRefreshMore() {
		requestChuyouliebiao();
	}

	/**
	 * 拿着出游列表中用到的城市名称ID查找并组装对象的名称ID集
	 * @param cityIdList
	 */
	protected void getCityNameById(Set<String> cityIdList){
		// For ids "3" and "7", the selection becomes region_id in(3,7,0) and the order clause
		// becomes case region_id when 3 then 1 when 7 then 2 end;. Results therefore follow the
		// set's iteration order.
		if(cityIdList != null){
			mNameIdList = new ArrayList<EChengShi>(cityIdList.size());
			StringBuilder selection = new StringBuilder();
			StringBuilder orderBy = new StringBuilder();
			selection.append("region_id in(");
			orderBy.append("case region_id");
			int order = 1;
		   for(String cityId : cityIdList){
			   // Non-numeric ids are skipped because the ids are written straight into the SQL
			   // text.
			   if(!isRegionId(cityId)){
				   continue;
			   }
			   selection.append(cityId).append(",");
			   orderBy.append(" when ").append(cityId).append(" then ").append(order);
			   order++;
		   }
		   selection.append("0)");// 最后一个0是为了凑数
		   orderBy.append(" end;");
		   ERegions regions = new ERegions();
			String tableName = regions.getTableNames()[0];
			XuDbQueryParams params = new XuDbQueryParams();
			// The single string names both columns, which getCursor reads by index 0 and 1.
			params.setColumns(new String[] { "region_id, region_name" });
			params.setSelection(selection.toString());
			// With no id written the case has no when, which is not valid SQL, so no order is set.
			if (order > 1) {
				params.setOrderBy(orderBy.toString());
			}
			new XuSQLiteOpenHelper(getActivity()).query(
					tableName, params, new ICursorListener() {

						@Override
						public void queryEndWithCursorIsHasData(boolean hasData) {
						}

						@Override
						public void getCursor(Cursor cursor) {
							// Each callback adds one city row to mNameIdList.
							if (cursor != null) {
								EChengShi chengshi = new EChengShi();
								chengshi.setId(cursor.getString(0));
								chengshi.setName(cursor.getString(1));
								mNameIdList.add(chengshi);
							}
						}
					});
		   
		}
	}
	/**
	 * Accepts only non-empty digit strings, so null, "" and "12a" all return false.
	 */
	private static boolean isRegionId(String id){
		return id != null && id.matches("[0-9]+");
	}

	private View.OnClickListener bianjiImgOnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						XinJianChuYouAct.class);
				// Started from the activity, so the result arrives in the activity's
				// onActivityResult rather than this fragment's.
				getActivity().startActivityForResult(intent,REQUEST_CODE_CHUYOUXINJIAN);
			}
	};
}
