/*
 * Lists one member's journeys page by page. It reuses ChuYouFrag's list, adapter and paging fields
 * but takes the member id and name from the host Activity's Intent. setTitleView puts the name in
 * front of the chuyou string. Each requestChuyouliebiao call fetches the page at PAGE_INDEX,
 * appends it to mData, asks for the names of the destination cities in it, refreshes the adapter
 * and moves to the next page.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.JChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.ChuYouFrag;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName WodeChuYouLieBiaoFrag
 * @Description 成员的出游列表
 *
 */
public class WodeChuYouLieBiaoFrag extends ChuYouFrag {  
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set after super.onCreate, so this value replaces whatever the superclass code set there.
        isMyJourney = false;
    }

    @Override
    protected void setTitleView(TitleView titleView) {
        Intent intent = getActivity().getIntent();
        // The defaults cover a missing Intent as well as a missing or empty extra; a null extra
        // would otherwise be appended as "null". With no name, the title is just the chuyou
        // string.
        String membername = "";
        if (intent != null) {
            membername = intent.getStringExtra("membername");
        }
        if (TextUtils.isEmpty(membername)) {
            membername = "";
        }
        membername += getResources().getString(R.string.chuyou);

        titleView.setZhongJianText(membername);
    }

    @Override
    protected void requestChuyouliebiao() {
        JSONObject jsonP = new JSONObject();
        try {
            // Read from the Intent on every request, so every page is asked for the same member.
            jsonP.put("memberid", getActivity()
                    .getIntent().getStringExtra("memberid"));
            jsonP.put("page", PAGE_INDEX);
            jsonP.put("pagecount", PAGE_SIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=GetMyJourneyPageList", jsonP,
                new IVolleyResponse<JChuYou>() {

                    @Override
                    public void onResponse(JChuYou response) {
                        // A null response or null data leaves PAGE_INDEX unchanged, so the next
                        // request asks for the same page again.
                        if (response == null) {
                            return;
                        }
                        if (mData == null) {
                            mData = new ArrayList<EChuYou>();
                        }
                        List<EChuYou> data = response.getData();
                        if (data != null) {
                            mData.addAll(data);
                            // A set, so a city that appears in several journeys on this page is
                            // requested only once.
                            Set<String> cityIdList = new HashSet<String>();
                            for (EChuYou item : data) {
                                List<EMudidi> mudididata = item.getDest();
                                if (mudididata != null) {
                                    for (EMudidi mdd : mudididata) {
                                        cityIdList.add(mdd.getCityId());
                                    }
                                }
                            }
                            // 根据城市编号请求地址
                            getCityNameById(cityIdList);
                            // 更新数据
                            adapter.updateData(mData);
                            adapter.bindAdapterData(mNameIdList);
                            // More pages remain while fewer items are loaded than the server's
                            // total. For example, with a total of 25 and pages of 10, sizes 10 and
                            // 20 keep it on and 25 turns it off.
                            setNotifyHasMore(mData.size() < response
                                    .getTotal_count());
                            PAGE_INDEX++;
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                    }

                }, JChuYou.class, null);
    }
}
