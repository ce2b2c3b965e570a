/*
 * Shows the square screen: a paged list of trips under a banner header, with a search button in
 * the title bar. setAdapter only builds the header. The header fetches banners and, when its
 * response arrives, calls onHeaderRequestFinish, which requests the first page of trips; later
 * pages come from onRefreshMore. Each page response appends to mData, creates the adapter on first
 * use, and looks up the names of the page's destination cities in the local region table so rows
 * can show place names. PAGE_INDEX advances only after a response that carries data.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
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
import com.elnovia.jiyouappforandroid.ui.sousuo.SouSuoNeiRongYonghuAct;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class GuangChangFrag extends BaseRefreshListFrag implements
        IHeaderRequestFinish {

    protected AdapterGuangChang mAdapter;
    protected List<EChuYou> mData;
    protected HeaderGuangChang mHeaderLayout;
    protected ArrayList<EChengShi> mNameIdList;

    @Override
    protected void setTitleView(TitleView titleView) {

        titleView.setZhongJianText(R.string.app_name);
        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.drawable.title_sousuo);
        img.setOnClickListener(sousuoOnClickListener);

        titleView.addYouBianView(img);
    }

    /**
     * Search needs a logged-in user: without one a toast is shown and no screen opens.
     */
    private View.OnClickListener sousuoOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // 判断是否登录过得
            if (CommonTools.getUser() == null) {
                XuToast.show(getActivity().getString(R.string.denglusousuo));
            } else {
                Intent intent = new Intent(getActivity(),
                        SouSuoNeiRongYonghuAct.class);
                startActivity(intent);
            }
        }
    };

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView,
            ViewGroup container) {

        // No adapter is created here; it is made on the first page response with data, and the
        // header adds itself to the list view only when it receives banners.
        mHeaderLayout = new HeaderGuangChang(getActivity());
        mHeaderLayout.setOnHeaderRequestFinish(this);
        mHeaderLayout.setListView(listView);
    }

    @Override
    protected void onRefreshMore() {
        requestGuangchangliebiao();
    }

    @Override
    public void onHeaderRequestFinish() {
        requestGuangchangliebiao();
    }

    /**
     * Posts page and pagecount taken from the base class's paging fields; a JSON error is only
     * logged, and the request is still sent.
     */
    protected void requestGuangchangliebiao() {

        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetDataManager.get("_c=Journey&_a=GetJourneyPageList",
                jsonP, new IVolleyResponse<JChuYou>() {

                    @Override
                    public void onResponse(JChuYou response) {

                        // The refresh state is ended first on every response, including one that
                        // is then ignored because the fragment is detached or the response is
                        // null.
                        onRefreshComplete();
                        FragmentActivity activity = getActivity();
                        if (activity != null && response != null) {

                            if (mData == null) {
                                mData = new ArrayList<EChuYou>();
                            }
                            List<EChuYou> data = response.getData();
                            if (data != null) {

                                // New items are appended, so mData keeps every page loaded so far.
                                mData.addAll(data);

                                // A set, so each city id is queried once per page however many
                                // trips share it.
                                Set<String> cityIdList = new HashSet<String>();
                                for (EChuYou chuyou : data) {
                                    List<EMudidi> dest = chuyou.getDest();
                                    if (dest != null) {

                                        for (EMudidi mudidi : dest) {
                                            cityIdList.add(mudidi.getCityId());
                                        }
                                    }
                                }

                                // 地点id,转换为名字
                                getCityNameById(cityIdList);

                                // The adapter is created once and reused; later pages only replace
                                // its data.
                                if (mAdapter == null) {
                                    mAdapter = new AdapterGuangChang(activity);
                                    mListView.setAdapter(mAdapter);
                                }
                                mAdapter.updateData(mData);
                                // The adapter gets the same list object that the region query
                                // fills, so rows bound later see whatever names it holds by then.
                                // Each page replaces mNameIdList with a new list holding only that
                                // page's cities; rows whose place was already saved on the entity
                                // keep it.
                                mAdapter.bindAdapterData(mNameIdList);
                                // Example: with 40 items loaded and a total_count of 45, more
                                // pages are allowed; at 45 of 45 they are not.
                                setNotifyHasMore(mData.size() < response
                                        .getTotal_count());
                                PAGE_INDEX++;
                            }
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                        onRefreshComplete();
                    }
                }, JChuYou.class, null);
    }

    /**
     * Looks up region names for the given ids in the local regions table and collects them as
     * EChengShi entries in a fresh mNameIdList, ordered as the ids come out of the set. Example:
     * ids 12 and 5, iterated in that order, give the selection region_id in(12,5,0) and the order
     * case region_id when 12 then 1 when 5 then 2 end;.
     */
    protected void getCityNameById(Set<String> cityIdList) {

        if (cityIdList == null) {
            return;
        } else {
            mNameIdList = new ArrayList<EChengShi>(cityIdList.size());
            StringBuilder cityIdSb = new StringBuilder();
            StringBuilder caseSb = new StringBuilder();
            cityIdSb.append("region_id in(");
            caseSb.append("case region_id");
            int index = 1;
            for (String cityid : cityIdList) {
                // ids come from the server and are put into the SQL text, so only numeric ids are used
                if (cityid == null || !TextUtils.isDigitsOnly(cityid)) {
                    continue;
                }
                cityIdSb.append(cityid).append(",");
                caseSb.append(" when ").append(cityid).append(" then ")
                        .append(index);
                index++;
            }
            // The closing 0 follows the last comma, so the list stays well formed; with no ids
            // written the selection is region_id in(0).
            cityIdSb.append("0)");
            caseSb.append(" end;");
            // The query uses the first table name that ERegions declares.
            String tableName = new ERegions().getTableNames()[0];
            XuDbQueryParams params = new XuDbQueryParams();
            // A single array entry names both columns, and getCursor reads them as positions 0 and
            // 1.
            params.setColumns(new String[]{"region_id, region_name"});
            params.setSelection(cityIdSb.toString());
            // With no id written the case has no when, which is not valid SQL, so no order is set.
            if (index > 1) {
                params.setOrderBy(caseSb.toString());
            }
            new XuSQLiteOpenHelper(getActivity()).query(tableName, params,
                    new ICursorListener() {
                        // Whether the query had rows is not used; an empty result just leaves
                        // mNameIdList empty.
                        @Override
                        public void queryEndWithCursorIsHasData(
                                boolean isHasData) {
                        }

                        @Override
                        public void getCursor(Cursor c) {
                            // Each call with a cursor adds one entry from its current row; a null
                            // cursor adds nothing.
                            if (c != null) {

                                // ID REGION_NAME
                                EChengShi chengshi = new EChengShi();
                                chengshi.setId(c.getString(0));
                                chengshi.setName(c.getString(1));
                                mNameIdList.add(chengshi);
                            }
                        }
                    });

        }

    }

}
