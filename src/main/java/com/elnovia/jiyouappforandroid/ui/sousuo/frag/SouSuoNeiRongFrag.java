/*
 * Runs a two-stage search for one text. A local SQLite query first finds regions of type 2 whose
 * names contain the text and shows them as clickable chips in a header block. A paged server
 * request then fetches EChuYou results for the text and those region ids. searchData resets state
 * and starts the local query, the end of that query starts the first request, and onRefreshMore
 * asks for later pages. Each reply appends to mData, looks up names for its destination city ids,
 * and passes both lists to AdapterGuangChang.
 */
package com.elnovia.jiyouappforandroid.ui.sousuo.frag;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.AdapterGuangChang;
import com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiAct;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索内容界面
 */
public class SouSuoNeiRongFrag extends BaseRefreshListFrag {

	/**
	 * The last text given to searchData; it is used in the local LIKE filter and sent as the name
	 * field for every page.
	 */
	private String mSearchText;
	/**
	 * Comma-separated ids of the matching regions, sent as cityid with every page; ids 10 and 12
	 * give "10,12," and then "10,12" after the trim.
	 */
	private StringBuilder mCitySb;
	private final static String COLMUN_ID = "region_id";
	private final static String COLMUN_NAME = "region_name";
	/**
	 * Cursor positions follow the order given to setColumns: region_id at 0 and region_name at 1.
	 */
	private final static int COLMUN_INDEX_ID = 0;
	private final static int COLMUN_INDEX_NAME = COLMUN_INDEX_ID + 1;
	/**
	 * Header views are inflated once in initHeaderView and reused across searches by removing and
	 * re-adding them.
	 */
	private TextView mHeaderMudidi;
	private TextView mHeaderChuyou;
	
	private LayoutInflater mLayoutInflater;
	private List<EChuYou> mData;
	private AdapterGuangChang mAdapter;
	private LinearLayout mLayout;
	/**
	 * Id and name pairs for the destination cities of the latest reply, filled by getCityNameById.
	 */
	private ArrayList<EChengShi> mNameIdList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Turns off the inherited title view, which matches the empty setTitleView below.
		mHasTitleView = false;
	}

	@Override
	protected void setTitleView(TitleView titleView) {
	}
	
	@Override
	protected void onRefreshMore() {
		requestChuYouData();
	}

	@Override
	protected void setAdapter(LayoutInflater inflater, ListView listView,
			ViewGroup container) {
		mLayoutInflater = inflater;
		mAdapter = new AdapterGuangChang(getActivity());
		mListView.setAdapter(mAdapter);
		
		initHeaderView(inflater);
	}
	
	private void initHeaderView(LayoutInflater inflater) {
		mHeaderMudidi = (TextView) inflater.inflate(R.layout.header_ssnr_mdd_t, null);
		mHeaderMudidi.setText(R.string.mudidi);
		
		mHeaderChuyou = (TextView) inflater.inflate(R.layout.header_ssnr_mdd_t, null);
		mHeaderChuyou.setText(R.string.chuyou);
		
		mLayout = (LinearLayout) inflater.inflate(R.layout.header_ssnr_xqds, null);
	}
	
	public void searchData(String searchText) {
		PAGE_INDEX = 0;
		mSearchText = searchText;
		removeDatas();
		// Headers come off first, so a search with no matching region shows no region section.
		removeHeaderViews();
		// A reply still pending for the previous text would land in the new list.
		GetDataManager.getQueue().cancelAll(this);
		searchCityData();
	}
	
	private void removeDatas() {
		if (mCitySb == null) {
			mCitySb = new StringBuilder();
		}
		mCitySb.delete(0, mCitySb.length());
		if (mData == null) {
			mData = new ArrayList<EChuYou>();
		}
		mData.clear();
	}
	
	private void removeHeaderViews() {
		mListView.removeHeaderView(mHeaderMudidi);
		mLayout.removeAllViews();
		mListView.removeHeaderView(mLayout);
		mListView.removeHeaderView(mHeaderChuyou);
	}
	
	private void addHeaderViews() {
		mListView.addHeaderView(mHeaderMudidi);
		mListView.addHeaderView(mLayout);
		mListView.addHeaderView(mHeaderChuyou);
	}
	
	private void searchCityData() {
		XuDbQueryParams params = new XuDbQueryParams();
		params.setColumns(new String[] {COLMUN_ID, COLMUN_NAME});
		// escape single quotes so the search text stays inside the SQL string literal
		String keyword = String.valueOf(mSearchText).replace("'", "''");
		// Only rows with region_type 2 whose name contains the text match; for example, the text
		// bei gives LIKE '%bei%'.
		params.setSelection("region_type == 2 AND "+COLMUN_NAME+" LIKE '%"+keyword+"%'");
		
		XuSQLiteOpenHelper db = new XuSQLiteOpenHelper(getActivity());
		ERegions region = new ERegions();
		// The end callback trims mCitySb and sends the request, so it expects getCursor to have
		// delivered every row already.
		db.query(region.getTableNames()[0], params, new ICursorListener() {
			@Override
			public void queryEndWithCursorIsHasData(boolean isHasData) {
				if (isHasData) {
					addHeaderViews();
					int length = mCitySb.length();
					if (length > 0) mCitySb.delete(length-1, length);
				}
				// The server request runs whether or not a region matched; if none did, cityid is
				// an empty string.
				requestChuYouData();
			}
			
			@Override
			public void getCursor(Cursor c) {
				if (c != null) {
					addXQDView(c);
				}
			}
		});
	}
	
	private void addXQDView(Cursor c) {
		addCityId(c);
		View paddingView = new View(getActivity());
		// A 10 dp spacer goes before each chip; a density of 3.0 gives a height of 30 px.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (MApplication.metrics.density * 10));
		paddingView.setLayoutParams(lp);
		paddingView.setBackground(null);
		
		TextView xqdTv = (TextView) mLayoutInflater.inflate(R.layout.view_xingqudian, null);
		String name = c.getString(COLMUN_INDEX_NAME);
		xqdTv.setText(name);
		xqdTv.setSelected(true);
		xqdTv.setOnClickListener(new XQDOnClickListener(c.getString(COLMUN_INDEX_ID), name));
		
		mLayout.addView(paddingView);
		mLayout.addView(xqdTv);
	}
	
	private void addCityId(Cursor c) {
		mCitySb.append(c.getString(COLMUN_INDEX_ID));
		mCitySb.append(",");
	}
	
	private void requestChuYouData() {
		JSONObject jsonP = new JSONObject();
		try {
			jsonP.put("memberid", CommonTools.getUser().getId());
			jsonP.put("name", mSearchText);
			jsonP.put("cityid", mCitySb.toString());
			jsonP.put("page", PAGE_INDEX);
			jsonP.put("pagecount", PAGE_SIZE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		GetDataManager.get("_c=Journey&_a=Search", jsonP, new IVolleyResponse<JChuYou>() {
			@Override
			public void onResponse(JChuYou response) {
				// A reply that arrives after the fragment has left its activity is ignored, and
				// onRefreshComplete is not called for it.
				FragmentActivity activity = getActivity();
				if (activity != null) {
					if (response != null) {
						if (mData == null) {
							mData = new ArrayList<EChuYou>();
						}
						List<EChuYou> data = response.getData();
						if (data != null) {
							mData.addAll(data);
							Set<String> cityIdList = new HashSet<String>();
							for (EChuYou chuyou : data) {
								List<EMudidi> dest = chuyou.getDest();
								if (dest != null) {
									for (EMudidi mudidi : dest) {
										cityIdList.add(mudidi.getCityId());
									}
								}
							}
							// Names are looked up before the adapter update, and bindAdapterData
							// receives the same list object that getCityNameById fills.
							getCityNameById(cityIdList);
							if (mAdapter == null) {
								mAdapter = new AdapterGuangChang(activity);
								mListView.setAdapter(mAdapter);
							}
							mAdapter.updateData(mData);
							mAdapter.bindAdapterData(mNameIdList);
							
							// More pages remain while fewer results are held than the total: 20 of
							// 25 gives true, and 25 of 25 gives false.
							setNotifyHasMore(mData.size() < response.getTotal_count());
							// The page index advances only when the reply carries a data list.
							PAGE_INDEX++;
						}
					}
					onRefreshComplete();
				}
			}
			
			@Override
			public void onErrorListener(VolleyError error) {
				// On error, only the refresh ends and PAGE_INDEX stays the same, so the next
				// request asks for that page again.
				onRefreshComplete();
			}
		}, JChuYou.class, this);
	}
	
	protected void getCityNameById(Set<String> cityIdList) {
		if (cityIdList != null) {
			// A new list is made for each reply, so the previous names are replaced, not merged.
			mNameIdList = new ArrayList<EChengShi>(cityIdList.size());
			StringBuilder cityIdSb = new StringBuilder();
			StringBuilder caseSb = new StringBuilder();
			// Builds the filter and the sort together: ids 5 and 9 give region_id in('5','9',0)
			// and case region_id when '5' then 1 when '9' then 2 end;, so rows follow the set's
			// iteration order.
			cityIdSb.append(COLMUN_ID).append(" in(");
			caseSb.append("case").append(" ").append(COLMUN_ID);
			int index = 1;
			for (String cityid : cityIdList) {
				String literal = toSqlLiteral(cityid);
				cityIdSb.append(literal).append(",");
				caseSb.append(" when ").append(literal).append(" then ").append(index);
				index++;
			}
			// The closing 0 takes up the trailing comma, and an empty set gives region_id in(0).
			cityIdSb.append("0)");
			caseSb.append(" end;");
			
			String tableName = new ERegions().getTableNames()[0];
			XuDbQueryParams params = new XuDbQueryParams();
			params.setColumns(new String[] {"region_id, region_name"});
			params.setSelection(cityIdSb.toString());
			params.setOrderBy(caseSb.toString());
			
			XuSQLiteOpenHelper db = new XuSQLiteOpenHelper(getActivity());
			db.query(tableName, params, new ICursorListener() {
				@Override
				public void queryEndWithCursorIsHasData(boolean isHasData) {
				}
				
				@Override
				public void getCursor(Cursor c) {
					if (c != null) {
						EChengShi chengshi = new EChengShi();
						chengshi.setId(c.getString(0));
						chengshi.setName(c.getString(1));
						mNameIdList.add(chengshi);
					}
				}
			});
		}
		
	}

	private static String toSqlLiteral(String value) {
		// Wraps the value in single quotes and doubles any quotes inside it, so o'k becomes
		// 'o''k'.
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}

	/**
	 * Opens ChengshiAct for one region chip, passing its id as cityid and its name as place.
	 */
	private class XQDOnClickListener implements View.OnClickListener {

		private String mCityId;
		private String mName;
		
		public XQDOnClickListener(String id, String name) {
			mCityId = id;
			mName = name;
		}
		
		@Override
		public void onClick(View v) {
			FragmentActivity act = getActivity();
			Intent intent = new Intent(act, ChengshiAct.class);
			intent.putExtra("cityid", mCityId);
			intent.putExtra("place", mName);
			act.startActivity(intent);
		}
		
	}
}
