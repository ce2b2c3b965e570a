/*
 * Pages EChuYou items from the "GetFollowJourneyList" endpoint for the logged-in user into a list
 * shown by an AdapterGuangChang, and looks up the city names of each item's destinations in the
 * local regions table. requestData builds the request from the base class's PAGE_INDEX and
 * PAGE_SIZE, appends the page to mData (or replaces mData when fresh), passes mData and
 * mNameIdList to the adapter, then advances PAGE_INDEX. onCreate asks for the first page and
 * onRefreshMore for each later one. A JWodeChuYou change resets PAGE_INDEX to 1 and reloads with
 * fresh set. The adapter is created on the first response with data, because setAdapter is empty.
 */
package com.elnovia.jiyouappforandroid.ui.main.guanzhu;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EChengShi;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.JChuYou;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.interfaces.IJWodeChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.AdapterGuangChang;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关注
 */
public class GuanZhuFrag extends BaseRefreshListFrag implements IJWodeChuYou {

    private AdapterGuangChang mAdapter;
    /**
     * Holds every item loaded so far across pages; only a fresh request clears it.
     */
    private List<EChuYou> mData;
    /**
     * Holds city id and name pairs for the latest page only, because getCityNameById replaces this
     * list on each call rather than adding to it.
     */
    private ArrayList<EChengShi> mNameIdList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // fresh is false here because mData is still null and there is nothing to clear.
        requestData(false);
        JWodeChuYou.addJWodeChuYouChangeListener(this);
    }

    @Override
    protected void setTitleView(TitleView titleView) {
        titleView.setZhongJianText(R.string.guanzhu);
    }

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {

    }

    @Override
    protected void onRefreshMore() {
        requestData(false);
    }

    /**
     * When fresh is true, existing items are cleared before this page is added; the caller resets
     * PAGE_INDEX first.
     */
    private void requestData(final boolean fresh) {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
            jsonP.put("memberid", CommonTools.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetDataManager.get("_c=Journey&_a=GetFollowJourneyList",
                jsonP,
                new IVolleyResponse<JChuYou>() {
                    @Override public void onResponse(JChuYou response) {
                        FragmentActivity activity = getActivity();
                        // A response that arrives after the fragment has detached is dropped, and
                        // onRefreshComplete is not called.
                        if(activity != null){
                            if(response != null){
                                if(mData == null){
                                    mData = new ArrayList<>();
                                }

                                if(fresh){
                                    mData.clear();
                                }

                                List<EChuYou> data = response.getData();
                                if(data != null){
                                    mData.addAll(data);

                                    // A set, so a city shared by several items or destinations is
                                    // looked up once. A null id can be added here; getCityNameById
                                    // skips it.
                                    Set<String> cityIdList = new HashSet<String>();
                                    for(EChuYou chuyou : data){
                                        List<EMudidi> dest = chuyou.getDest();
                                        if(dest != null){
                                            for(EMudidi mudidi:dest){
                                                cityIdList.add(mudidi.getCityId());
                                            }
                                        }
                                    }

                                    getCityNameById(cityIdList);

                                    // The list has no adapter until the first page that carries
                                    // data arrives.
                                    if(mAdapter == null){
                                        mAdapter = new AdapterGuangChang(getActivity());
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.updateData(mData);
                                    mAdapter.bindAdapterData(mNameIdList);

                                    // More pages are offered while the loaded count is below the
                                    // server's total. For example, 30 of 45 gives true and 45 of
                                    // 45 gives false.
                                    setNotifyHasMore(mData.size() < response.getTotal_count());
                                    // Advanced only when data is non-null; a null list leaves the
                                    // index unchanged, so the next request asks for the same page
                                    // again.
                                    PAGE_INDEX++;

                                }
                            }
                            // Runs whether or not the response carried data.
                            onRefreshComplete();
                        }
                    }

                    @Override public void onErrorListener(VolleyError error) {
                        onRefreshComplete();
                    }
                },
                JChuYou.class, null);
    }



    /**
     * Reads region_id and region_name for the given ids and sorts them in the set's iteration
     * order with a CASE expression. For example, ids "12" then "7" give the selection region_id
     * in('12','7',0) and the order case region_id when '12' then 1 when '7' then 2 end; each
     * returned row becomes one EChengShi in mNameIdList.
     */
    protected void getCityNameById(Set<String> cityIdList) {
        if(cityIdList != null){

            // A new list is made on every call, so names from earlier pages are not kept.
            mNameIdList = new ArrayList<EChengShi>(cityIdList.size());

            StringBuilder cityIdSb = new StringBuilder();
            StringBuilder caseSb = new StringBuilder();

            cityIdSb.append("region_id in(");
            caseSb.append("case region_id");

            int index = 1;
            for(String cityid : cityIdList){
                if(cityid == null){
                    continue;
                }
                // sqlEscapeString wraps the id in single quotes and doubles any quote inside it,
                // so the id goes into the SQL only as a string literal.
                String cityIdLiteral = DatabaseUtils.sqlEscapeString(cityid);
                cityIdSb.append(cityIdLiteral).append(",");
                caseSb.append(" when ").append(cityIdLiteral).append(" then ").append(index);
                index++;
            }

            // The trailing 0 follows the last comma. It also keeps the clause valid when no id was
            // written, giving region_id in(0).
            cityIdSb.append("0)");
            caseSb.append(" end;");

            String tableName = new ERegions().getTableNames()[0];
            XuDbQueryParams params = new XuDbQueryParams();
            // Both names are in one string; the cursor is read by index, 0 for region_id and 1 for
            // region_name.
            params.setColumns(new String[]{"region_id, region_name"});
            params.setSelection(cityIdSb.toString());
            // With no id written the case has no when, which is not valid SQL, so no order is set.
            if(index > 1){
                params.setOrderBy(caseSb.toString());
            }

            // Each row arrives through getCursor; the has-data callback is ignored.
            new XuSQLiteOpenHelper(getActivity()).query(tableName, params, new ICursorListener() {
                @Override public void queryEndWithCursorIsHasData(boolean hasResult) {
                }

                @Override public void getCursor(Cursor c) {
                    if(c != null){
                        EChengShi chengshi = new EChengShi();
                        chengshi.setId(c.getString(0));
                        chengshi.setName(c.getString(1));
                        mNameIdList.add(chengshi);
                    }
                }
            });
        }
    }

    /**
     * Any JWodeChuYou change reloads from the first page with fresh=true, so the old items are
     * cleared before the new page is added.
     */
    @Override public void updateJWodeXinxi(JWodeChuYou data) {
        PAGE_INDEX = 1;
        requestData(true);
    }
}
