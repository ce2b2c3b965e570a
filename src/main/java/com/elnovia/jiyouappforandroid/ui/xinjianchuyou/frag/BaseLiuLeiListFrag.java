/*
 * Shows a paged list of points of interest for the user to pick from, taken from one of two server
 * sources. onCreate reads the title flag and the city id from the activity intent. setAdapter pads
 * the list, binds the adapter and loads the first page. onRefreshMore loads each later page. An
 * empty city id selects the user's favorites and a non-empty one selects the city's points. Both
 * loaders send the inherited PAGE_INDEX and PAGE_SIZE, add each page to mData and end the refresh
 * after every reply or error.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.entity.JXingqudian;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterCongLiuLeiTianJia;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 显示列表的基类
 * 
 */
public class BaseLiuLeiListFrag extends BaseRefreshListFrag {
    /**
     * Created in setAdapter; both reply handlers call it, and they run only after setAdapter or
     * onRefreshMore has started a request.
     */
    protected AdapterCongLiuLeiTianJia mAdapter;
    /**
     * Sent as journeyTypeId or typeid; it stays 0 unless a subclass assigns it.
     */
    protected int mJourneyTypeId;
    /**
     * Holds every page received so far and is null until the first non-empty page; the adapter is
     * handed the whole list each time.
     */
    protected List<EXingqudian> mData;
    /**
     * Read once in onCreate, so setAdapter and onRefreshMore always choose the same source.
     */
    private String mCityId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent it = getActivity().getIntent();
        // mHasTitleView is inherited; a missing extra leaves it false.
        mHasTitleView = it.getBooleanExtra("hastitleview", false);
        mCityId = it.getStringExtra("cityid");
    }

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
        Resources rs = getActivity().getResources();
        // getDimension gives pixels as a float; the cast drops the fraction.
        int l = (int) rs.getDimension(R.dimen.listview_padding_left10);
        int r = (int) rs.getDimension(R.dimen.listview_padding_right10);
        // Only the left and right padding is set; top and bottom are cleared to 0.
        listView.setPadding(l, 0, r, 0);

        mAdapter = new AdapterCongLiuLeiTianJia(getActivity());
        listView.setAdapter(mAdapter);
        
        if(TextUtils.isEmpty(mCityId)) {
            wodeShoucangData();
        } else {
            chengshiXingqudianData();
        }
    }

    @Override
    protected void setTitleView(TitleView titleView) {
    }

    @Override
    protected void onRefreshMore() {
        if(TextUtils.isEmpty(mCityId)) {
            wodeShoucangData();
        } else {
            chengshiXingqudianData();
        }
    }

    // 获取我的收藏，用于选择我的收藏【兴趣点】
    private void wodeShoucangData() {
        Intent it = getActivity().getIntent();
        // memberid and chuyouid come from the intent; a missing memberid falls back to the
        // logged-in user's id.
        String memberId = it.getStringExtra("memberid");
        String chuyouId = it.getStringExtra("chuyouid");
        if(TextUtils.isEmpty(memberId))
            memberId = CommonTools.getUser().getId();
        JSONObject jsonP = new JSONObject();
        try {
            // journeyId is sent only when the intent names a trip.
            if(!TextUtils.isEmpty(chuyouId)) {
                jsonP.put("journeyId", chuyouId);
            }
            jsonP.put("memberId", memberId);
            jsonP.put("journeyTypeId", mJourneyTypeId);
            // PAGE_INDEX advances only after a non-empty page arrives, so a request after an error
            // asks for the same page again; an empty reply ends the paging.
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Favorite&_a=GetMyFavoriteInterests", jsonP, new IVolleyResponse<JXingqudian>() {
            @Override
            public void onResponse(JXingqudian response) {
                // A null reply leaves the data and paging unchanged but still ends the refresh
                // below.
                if(response != null) {
                    List<EXingqudian> tmp = response.getData();
                    if(tmp == null || tmp.isEmpty()) {
                        // An empty page ends the paging and, like every reply, the loading.
                        setNotifyHasMore(false);
                        onRefreshComplete();
                        return;
                    }
                    if(mData == null)
                        mData = new ArrayList<EXingqudian>();
                    mData.addAll(tmp);
                    mAdapter.updateData(mData);
                    PAGE_INDEX++;
                    // More remains while fewer items are held than the server total: with 20 of 25
                    // held, 20 < 25 keeps paging on; once the next page brings 5, 25 < 25 turns it
                    // off.
                    setNotifyHasMore(mData.size() < response.getTotal_count());
                }
                onRefreshComplete();
            }

            @Override
            public void onErrorListener(VolleyError error) {
                onRefreshComplete();
            }
        }, JXingqudian.class, null);
    }
    
    // 获取城市的兴趣点,流类-->选择城市添加-->城市的兴趣点
    private void chengshiXingqudianData() {
        JSONObject jsonP = new JSONObject();
        try {
            // This endpoint uses the lower-case keys cityid and typeid, unlike the favorites
            // request.
            jsonP.put("cityid", mCityId);
            jsonP.put("typeid", mJourneyTypeId);
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=GetPointByCityType", jsonP, new IVolleyResponse<JXingqudian>() {
            @Override
            public void onResponse(JXingqudian response) {
                if(response != null) {
                    List<EXingqudian> tmp = response.getData();
                    if(tmp == null || tmp.isEmpty()) {
                        // An empty page ends the paging and, like every reply, the loading.
                        setNotifyHasMore(false);
                        onRefreshComplete();
                        return;
                    }
                    if(mData == null)
                        mData = new ArrayList<EXingqudian>();
                    mData.addAll(tmp);
                    mAdapter.updateData(mData);
                    PAGE_INDEX++;
                    // Uses the same rule as the favorites loader: more remains while mData is
                    // smaller than total_count.
                    setNotifyHasMore(mData.size() < response.getTotal_count());
                }
                onRefreshComplete();
            }

            @Override
            public void onErrorListener(VolleyError error) {
                // On error nothing is added and PAGE_INDEX stays, so the next load asks for the
                // same page.
                onRefreshComplete();
            }
        }, JXingqudian.class, null);
    }
}
