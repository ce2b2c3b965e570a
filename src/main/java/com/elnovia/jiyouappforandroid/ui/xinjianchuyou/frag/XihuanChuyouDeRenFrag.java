/*
 * Pages through the users who liked one journey. Each request sends the "journeyid" intent extra,
 * the current user's id from CommonTools, and the current page. onCreate sends the first request
 * and onRefreshMore sends each next one. Every non-null reply appends its users to mData and hands
 * the whole list to the adapter. PAGE_INDEX moves on after every non-null reply, even an empty
 * one.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseRefreshListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.sousuo.adapter.AdapterSouSuoYongHu;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 喜欢该出游的人
 * 
 */
public class XihuanChuyouDeRenFrag extends BaseRefreshListFrag {

    protected AdapterSouSuoYongHu mAdapter;

    /**
     * Null until the first non-null reply. After that it holds every user received so far, in
     * arrival order.
     */
    protected List<EUser> mData;

    /**
     * Read once in onCreate and reused for every page.
     */
    private String mJourneyId;

    public XihuanChuyouDeRenFrag() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mJourneyId = getActivity().getIntent().getStringExtra("journeyid");
        // The request is sent before setAdapter creates mAdapter, so the response handler relies
        // on setAdapter having run by the time the reply arrives.
        requestData();
    }

    @Override
    protected void onRefreshMore() {
        requestData();
    }

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
        mAdapter = new AdapterSouSuoYongHu(getActivity());
        listView.setAdapter(mAdapter);

    }

    @Override
    protected void setTitleView(TitleView titleView) {
        titleView.setZuoBianVisible();
        titleView.setZhongJianText(R.string.xiuanchuyouderen);
    }

    protected void requestData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("journeyid", mJourneyId);
            jsonP.put("memberid", CommonTools.getUser().getId());
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetDataManager.get("_c=Memberlove&_a=GetLoveJourneyMembers", jsonP,
                new IVolleyResponse<JUser>() {

                    @Override
                    public void onResponse(JUser json) {
                        if (json != null) {
                            // Created for any non-null reply, even one without a data list, so the
                            // size check below never sees null.
                            if (mData == null) {
                                mData = new ArrayList<EUser>();
                            }
                            List<EUser> arrayList = json.getData();
                            if (arrayList != null) {
                                mData.addAll(arrayList);
                                mAdapter.updateData(mData);
                            }
                            // Evaluated even when the data list is null. For example, 10 users
                            // held with a total_count of 10 reports no more pages.
                            setNotifyHasMore(mData.size() < json.getTotal_count());
                            // This runs for empty and null-data replies too, so the next request
                            // always asks for the following page.
                            PAGE_INDEX++;

                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                }, JUser.class, null);
    }
}
