/*
 * Shows the destinations of one journey as a paged list, asking the server for each page with the
 * journey id taken from the activity intent's "chuyouid" extra. setAdapter builds the list and
 * adapter and requests the first page, and onRefreshMore requests each next page. Each non-empty
 * page is appended to mData, its entries get place names from the local regions table, and the
 * whole list is handed to the adapter again. PAGE_INDEX moves on only after a non-empty page, so a
 * null, empty or failed reply leaves the next request on the same page.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.JMudidi;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterCongMuDiDiTianJia;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从目的地添加行程
 * 
 */
public class TianJiaXingChengCongMuDiDiFrag extends BaseRefreshListFrag {
    /**
     * Created in setAdapter before the first request, because the response handler calls
     * updateData on it.
     */
    protected AdapterCongMuDiDiTianJia mAdapter;

    /**
     * Every entry received so far, in arrival order. It stays null until the first non-empty page
     * arrives.
     */
    protected List<EMudidi> mData;
    /**
     * Static, so all instances share these values and the dimension lookup runs once per process;
     * 0 means they have not been read yet.
     */
    public static int PADDING_LEFT, PADDING_RIGHT;

    public TianJiaXingChengCongMuDiDiFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasTitleView = false;
    }

    @Override
    protected void setTitleView(TitleView titleView) {
    }

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView,
            ViewGroup container) {
        Resources rs = getActivity().getResources();
        // Both values are always set together, so checking the left one is enough. getDimension
        // returns pixels as a float, and the cast truncates them.
        if (PADDING_LEFT == 0) {
            PADDING_LEFT = (int) rs
                    .getDimension(R.dimen.listview_padding_left10);
            PADDING_RIGHT = (int) rs
                    .getDimension(R.dimen.listview_padding_right10);
        }
        // Sets only horizontal padding; top and bottom are 0.
        listView.setPadding(PADDING_LEFT, 0, PADDING_RIGHT, 0);
        mAdapter = new AdapterCongMuDiDiTianJia(getActivity());
        listView.setAdapter(mAdapter);

        // The first page is requested only after mAdapter exists, so the reply always has an
        // adapter to fill.
        requestData();
    }

    @Override
    protected void onRefreshMore() {
        requestData();
    }

    protected void requestData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("journeyid", getActivity().getIntent().getStringExtra("chuyouid"));
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetDataManager.get("_c=JourneyDest&_a=GetJourneyDestList", jsonP,
                new IVolleyResponse<JMudidi>() {

                    @Override
                    public void onResponse(JMudidi json) {
                        // A null reply or an empty page changes nothing: mData, PAGE_INDEX and
                        // hasMore all keep their values.
                        if (json != null) {
                            List<EMudidi> arrayList = json.getData();
                            if (arrayList != null && !arrayList.isEmpty()) {
                                if (mData == null) {
                                    mData = new ArrayList<EMudidi>();
                                }
                                mData.addAll(arrayList);
                                // Only the new page is looked up. Its entries are the same objects
                                // that were just added to mData, so setPlace also changes what the
                                // adapter shows.
                                setCityNameToData(arrayList);
                                mAdapter.updateData(mData);
                                PAGE_INDEX++;
                                // More pages are expected while fewer entries are held than the
                                // server's total_count. For example, 20 held of 45 means more
                                // pages, and 45 held of 45 means none.
                                setNotifyHasMore(mData.size() < json
                                        .getTotal_count());
                            }
                        }
                    }

                    // A failed request leaves mData, PAGE_INDEX and hasMore unchanged.
                    @Override
                    public void onErrorListener(VolleyError error) {
                    }

                }, JMudidi.class, null);
    }

    /**
     * Looks up each entry's region_name in one query and writes it back with setPlace, matched by
     * region_id.
     */
    private void setCityNameToData(List<EMudidi> data) {
        if (data != null) {
            // Filled in step from the cursor, so index i in nameList and idList describes the same
            // row.
            final List<String> nameList = new ArrayList<String>(data.size());
            final List<String> idList = new ArrayList<String>(data.size());
            StringBuilder sbCityIds = new StringBuilder();
            StringBuilder sbCase = new StringBuilder();
            sbCityIds.append("region_id in(");
            sbCase.append("case region_id");
            // Positions start at 1 and follow the order of the entries in the page.
            int i = 1;
            for (EMudidi tempData : data) {
                // sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
                // so each id goes into the SQL as a string literal.
                String cityId = DatabaseUtils.sqlEscapeString(String
                        .valueOf(tempData.getCityId()));
                sbCityIds.append(cityId).append(",");
                sbCase.append(" when ").append(cityId)
                        .append(" then ").append(i++);
            }
            // For ids 5 and 9 the selection becomes "region_id in('5','9',0)". The trailing 0
            // absorbs the comma left after the last id, and it also keeps an empty page valid SQL.
            sbCityIds.append("0)");
            // The ORDER BY maps each id to its list position, e.g. "case region_id when '5' then 1
            // when '9' then 2 end;".
            sbCase.append(" end;");
            // Only the first table name of the regions entity is queried.
            String[] tableNames = new ERegions().getTableNames();
            XuSQLiteOpenHelper helper = new XuSQLiteOpenHelper(getActivity());
            XuDbQueryParams params = new XuDbQueryParams();
            params.setColumns(new String[] { "region_name", "region_id" });
            params.setSelection(sbCityIds.toString());
            params.setOrderBy(sbCase.toString());
            helper.query(tableNames[0], params, new ICursorListener() {

                @Override
                public void queryEndWithCursorIsHasData(boolean isHasData) {
                    if (isHasData) {
                        for (EMudidi tempData : data) {
                            // Names are matched to entries by id, since a shared or unknown id
                            // gives fewer rows than entries. An entry with no row keeps its place.
                            int i = idList.indexOf(String.valueOf(tempData.getCityId()));
                            if (i >= 0) {
                                tempData.setPlace(nameList.get(i));
                            }
                        }
                    }
                }

                @Override
                public void getCursor(Cursor c) {
                    if (c != null) {
                        // Called once per row; column 0 is region_name, column 1 its region_id.
                        nameList.add(c.getString(0));
                        idList.add(c.getString(1));
                    }
                }
            });
        }
    }

}
