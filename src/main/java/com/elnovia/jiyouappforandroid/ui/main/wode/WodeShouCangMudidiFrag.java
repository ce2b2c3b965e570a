package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.database.Cursor;
import android.text.TextUtils;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.JMudidi;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag.TianJiaXingChengCongMuDiDiFrag;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the parent's list and adapter, but loads the member's favorites instead.
 */
public class WodeShouCangMudidiFrag extends TianJiaXingChengCongMuDiDiFrag {

	@Override
	protected void requestData() {
		String memberId = getActivity().getIntent().getStringExtra("memberid");
		// Without a memberid extra, the favorites of the current user are loaded.
		if (TextUtils.isEmpty(memberId)) {
			memberId = CommonTools.getUser().getId();
		}
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("memberId", memberId);
			jsonP.put("journeyTypeId", "-1");
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		GetDataManager.get("_c=Favorite&_a=GetMyFavoriteInterests", jsonP, new IVolleyResponse<JMudidi>() {

			@Override
			public void onResponse(JMudidi response) {
				if (response != null) {
					List<EMudidi> data = response.getData();
					// An empty or missing page ends the loading: nothing more comes.
					if (data == null || data.isEmpty()) {
						setNotifyHasMore(false);
						return;
					}
					if (mData == null) {
						mData = new ArrayList<EMudidi>();
					}
					mData.addAll(data);
					// Names are set on the same objects just added to mData, so the entries in the
					// list get them too.
					setCityNameToData(data);
					mAdapter.updateData(mData);
					PAGE_INDEX++;
					// As in the other lists: more is expected only while all pages so far were
					// full (PAGE_INDEX already advanced, so the pages received are one fewer).
					setNotifyHasMore(mData.size() >= (PAGE_INDEX - 1) * PAGE_SIZE);
				}
				onRefreshComplete();
			}

			@Override
			public void onErrorListener(VolleyError error) {
				onRefreshComplete();
			}
		}, JMudidi.class, null);
	}
	
	// Looks up the region names of the given entries and sets each entry's own name as its place
	private void setCityNameToData(final List<EMudidi> data) {
		if (data == null) {
			return;
		}
		final Map<String, String> nameMap = new HashMap<String, String>(data.size());
		final StringBuilder sbCondition = new StringBuilder();
		final StringBuilder sbOrderBy = new StringBuilder();
		// For ids 12 and 7 this builds "region_id in(12,7,0)" and "case region_id when 12 then 1
		// when 7 then 2 end;". The closing 0 absorbs the trailing comma, and with no entries it
		// still gives a valid "in(0)". The CASE sorts rows into entry order.
		sbCondition.append("region_id in(");
		sbOrderBy.append("case region_id");
		int i = 1;
		for (EMudidi entity : data) {
			// Only a parsed number or NULL is written into the SQL text. NULL never matches in IN
			// or in CASE WHEN.
			String regionId = toRegionIdLiteral(entity.getCityId());
			sbCondition.append(regionId).append(",");
			sbOrderBy.append(" when ").append(regionId).append(" then ").append(i++);
		}
		sbCondition.append("0)");
		sbOrderBy.append(" end;");
		ERegions entity = new ERegions();
		String tableName = entity.getTableNames()[0];
		XuDbQueryParams params = new XuDbQueryParams();
		params.setColumns(new String[] { "region_id, region_name" });
		params.setSelection(sbCondition.toString());
		params.setOrderBy(sbOrderBy.toString());
		new XuSQLiteOpenHelper(getActivity()).query(tableName, params, new ICursorListener() {
			@Override
			public void queryEndWithCursorIsHasData(boolean isHasData) {
				if (isHasData) {
					for (EMudidi mudidi : data) {
						// Each entry takes the name of its own region id. An entry whose id found
						// no row keeps its current place.
						String place = nameMap.get(toRegionIdLiteral(mudidi.getCityId()));
						if (place != null) {
							mudidi.setPlace(place);
						}
					}
				}
			}

			@Override
			public void getCursor(Cursor cursor) {
				// Each row passed in maps its region_id to its region_name.
				if (cursor != null) {
					nameMap.put(cursor.getString(0), cursor.getString(1));
				}
			}
		});
	}

	/**
	 * " 42 " gives "42" and "007" gives "7". Null, non-numeric text and values beyond the long
	 * range give "NULL".
	 */
	private static String toRegionIdLiteral(String cityId) {
		if (cityId != null) {
			try {
				return String.valueOf(Long.parseLong(cityId.trim()));
			} catch (NumberFormatException e) {
				// not a numeric region id
			}
		}
		return "NULL";
	}

}
