/*
 * Shows one journey's day-by-day plan as an expandable list for picking a trip. onCreate requests
 * the plan from the server using the journey id in the host activity's intent. The response
 * handler turns each day into a group label and a child list of its destinations, then binds both
 * to the list and expands every group. setCityNameToData then looks up each destination's city
 * name in a local regions table and writes it onto the same destination objects the list shows.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EAnPaiXingCheng;
import com.elnovia.jiyouappforandroid.entity.EDests;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.JAnPaiXingChengGuiHua;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouExpandableList;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 选择一个行程Frag
 */
public class XuanZeXingChengFrag extends BaseFrag {

	/**
	 * Kept from setTitleView so the response handler can put the plan's name into the centre of
	 * the title bar.
	 */
	private TitleView mTitleView;
	private ExpandableListView xingcheng;

	/**
	 * The request starts before the views exist. The handler uses xingcheng and mTitleView, so it
	 * expects initContainerView and setTitleView to have run by the time the response arrives.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestData();
	}

	@Override
	protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_shengchengchuyou, null);
		xingcheng = (ExpandableListView) rootView.findViewById(R.id.expandablelistview);
		
		// The header is added here, before the response handler calls setAdapter on the list.
		View xingchengheaderview = inflater.inflate(R.layout.view_chuyou_xingcheng_headerview, null);
		xingcheng.addHeaderView(xingchengheaderview);
		// The shared layout has a bottom bar, which this screen hides.
		rootView.findViewById(R.id.dibu_frag_shengchengchuyou).setVisibility(View.GONE);
		return rootView;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
		mTitleView = titleView;  
		titleView.setZuoBianVisible();
	}

	/*
	 * 获取行程规划列表
	 */
	private void requestData() {
		JSONObject jsonP = new JSONObject();
		try {
			// The id comes from the host activity's intent extra "chuyouid" and is sent as
			// "journeyid". A JSONException is only printed, and the request is still sent.
			jsonP.put("journeyid", getActivity().getIntent().getStringExtra("chuyouid"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetDataManager.get("_c=Journey&_a=GetJourneyPicturesByJourneyId", jsonP, new IVolleyResponse<JAnPaiXingChengGuiHua>() {

			@Override
			public void onResponse(JAnPaiXingChengGuiHua response) {
				// If the fragment is detached when the response arrives, getActivity is null and
				// nothing is shown.
				FragmentActivity activity = getActivity();
				if (activity != null) {
					if (response != null) {
						List<EAnPaiXingCheng> alldata = response.getAlldata();
						if (alldata != null) {
							int size = alldata.size();
							// One builder is reused for every day and cleared first, so the second
							// day with date D gives the label "Day2  D".
							StringBuilder daySb = new StringBuilder();
							List<String> groups = new ArrayList<String>(size);
							// Holds every day's destinations in one flat list. These are the same
							// objects as in childs, so city names set later appear on the objects
							// the adapter shows.
							List<EDests> dests = new ArrayList<EDests>();
							List<List<EDests>> childs = new ArrayList<List<EDests>>();
							for (int i = 0; i < size; i++) {
								EAnPaiXingCheng eAnPaiXingCheng = alldata.get(i);
								daySb.delete(0, daySb.length());
								daySb.append("Day").append((i + 1)).append("  ").append(eAnPaiXingCheng.getDayDate());
								groups.add(daySb.toString());

								List<EDests> destList = eAnPaiXingCheng.getDests();
								// A day whose dests are null gets a group and an empty child list,
								// so childs keeps one entry per group.
								if (destList != null) {
									dests.addAll(destList);
									childs.add(destList);
								} else {
									childs.add(new ArrayList<EDests>());
								}
							}

							setCityNameToData(dests);
							mTitleView.setZhongJianText(response.getName());

							AdapterChuYouExpandableList adapter = new AdapterChuYouExpandableList(activity);
							// The adapter's mode is set before it is attached and bound.
							adapter.setEXCD(AdapterChuYouExpandableList.EXingChengDan.ShangchuanZhaopian);
							xingcheng.setAdapter(adapter);
							adapter.bindData(groups, childs);
							adapter.notifyDataSetChanged();
							// Every group is expanded, so all days show their destinations open.
							for (int i = 0; i < groups.size(); i++) {
								xingcheng.expandGroup(i);
							}
						}

					}
				}
			}

			// Errors are ignored and the list stays empty.
			@Override
			public void onErrorListener(VolleyError error) {

			}
		}, JAnPaiXingChengGuiHua.class, null);

	}

	/*-
	 * 给目的地列表赋上城市的名称
	 */
	private void setCityNameToData(final List<EDests> dests) {
		if (dests != null) {
			// Filled row by row in getCursor and read in queryEndWithCursorIsHasData, so the
			// matching sees only the rows already added when that call runs.
			final List<ERegions> regionList = new ArrayList<ERegions>(dests.size());
			StringBuilder cityIdSb = new StringBuilder();
			StringBuilder caseSb = new StringBuilder();
			cityIdSb.append("region_id in(");
			caseSb.append("case region_id");

			// index counts every dest, including skipped ones, so the sort rank is the dest's
			// position in the list. For ids 12, "x", 7 this gives "region_id in(12,7,0)" and "case
			// region_id when 12 then 1 when 7 then 3 end;". hasWhen tells whether any id passed.
			int index = 1;
			boolean hasWhen = false;
			for (EDests entity : dests) {
				String cityId = String.valueOf(entity.getCityId());
				if (isNumericId(cityId)) {
					cityIdSb.append(cityId).append(",");
					caseSb.append(" when ").append(cityId).append(" then ").append(index);
					hasWhen = true;
				}
				index++;
			}
			cityIdSb.append("0)");
			caseSb.append(" end;");

			// The table name is the first of ERegions' table names. The two columns are read in
			// this order by getString(0) and getString(1) in getCursor.
			String tableName = new ERegions().getTableNames()[0];
			XuDbQueryParams queryParams = new XuDbQueryParams();
			queryParams.setColumns(new String[] { "region_id", "region_name" });
			queryParams.setSelection(cityIdSb.toString());
			// A case with no when is not valid SQL, so the order is only set when an id passed.
			if (hasWhen)
				queryParams.setOrderBy(caseSb.toString());
			new XuSQLiteOpenHelper(getActivity()).query(tableName, queryParams, new ICursorListener() {

				@Override
				public void queryEndWithCursorIsHasData(boolean isHasData) {
					if (isHasData) {
						// For each destination the first region with an equal id supplies the
						// name. A destination with no match keeps its current city name, and
						// destinations that share an id all get the same name.
						for (EDests entity : dests) {
							for (ERegions region : regionList) {
								if (region.getRegion_id().equals(entity.getCityId())) {
									entity.setCityName(region.getRegion_name());
									break;
								}
							}
						}
					}

				}

				@Override
				public void getCursor(Cursor c) {
					// A null cursor adds no row.
					if (c != null) {
						ERegions region = new ERegions();
						region.setRegion_id(c.getString(0));
						region.setRegion_name(c.getString(1));
						regionList.add(region);
					}
				}
			});
		}
	}

	/**
	 * True only for non-empty, all-digit text: "12" passes, while "" and "-3" fail. Only ids that
	 * pass are put into the selection and order text.
	 */
	private static boolean isNumericId(String id) {
		return id != null && id.length() > 0 && TextUtils.isDigitsOnly(id);
	}
}
