/*
 * Variant of the right-hand list that shows all of a journey's interests rather than one date. It
 * adds a visible add button that opens TianJiaXingQianZhunBeiAct for this journey. It loads by
 * journey id and deletes through a different endpoint. Its drag data carries the marker "xqzb" and
 * no start date. The reordering, removal flag and onResume reload come unchanged from
 * APXCRightFrag.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.ClipData;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.elnovia.jiyouappforandroid.entity.EAnPaiXingChengXingqudian;
import com.elnovia.jiyouappforandroid.entity.JAnPaiXingChengXingqudian;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemove;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.TianJiaXingQianZhunBeiAct;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class APXCRightXQZBFrag extends APXCRightFrag {

    @Override
    protected void setAdapter(LayoutInflater inflater,
            ListView listView, ViewGroup container) {
        // The parent call runs first so that the adapter and drag listeners exist before the
        // button is set up.
        super.setAdapter(inflater, listView, container);
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(addBtnOnClickListeren);
    }

    private View.OnClickListener addBtnOnClickListeren = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), TianJiaXingQianZhunBeiAct.class);
            // Passes on the same journey id. The inherited onResume reloads the list after the
            // added screen closes.
            intent.putExtra("chuyouid", chuyouId);
            getActivity().startActivity(intent);
        }
    };

    /**
     * Unlike the parent, sends no start date and calls the by-journey endpoint, with the same
     * 1000-row single page.
     */
    protected void requestData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("page", 1);
            jsonP.put("pagecount", 1000);
            jsonP.put("journeyid", chuyouId);
            jsonP.put("memberid", CommonTools.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journeyinterest&_a=GetJourneyInterestListByJourneyId",
                jsonP,
                new IVolleyResponse<JAnPaiXingChengXingqudian>() {

                    @Override
                    public void onResponse(JAnPaiXingChengXingqudian obj) {
                        if (obj != null) {
                            List<EAnPaiXingChengXingqudian> data = obj
                                    .getData();
                            // A null or empty result keeps the rows that are already shown.
                            if (data != null && !data.isEmpty()) {
                                mAdapter.updateData(data);
                            }
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                },
                JAnPaiXingChengXingqudian.class, null);
    }

    /**
     * Called from the inherited onRemove before the row is removed locally, so index which still
     * points to the row being deleted.
     */
    protected void removeNetXQDData(int which) {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("id", mAdapter.getData().get(which).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journeyinterest&_a=DeleteJourneyInterest",
                jsonP,
                new IVolleyResponse<Boolean>() {

                    @Override
                    public void onResponse(Boolean obj) {
                        // The toast shows for any response, whatever its Boolean value.
                        XuToast.show(MApplication.caoZuoChenggong);
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                },
                Boolean.class, null);
    }

    /**
     * Builds three clip items instead of four: the item's JSON, its position, and "xqzb" where the
     * parent puts the start date and "rc".
     */
    protected AdapterView.OnItemLongClickListener createItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    int position, long id) {
                if (mDragShadowMap == null) {
                    mDragShadowMap = new WeakHashMap<IItemRemove, Integer>();
                }
                if (!mDragShadowMap.containsValue(position)) {
                    // Shares the static map with the day fragments, so a position already recorded
                    // by any of them stops this fragment from being recorded.
                    mDragShadowMap.put(APXCRightXQZBFrag.this, position);
                }

                ClipData ccd = ClipData.newPlainText("xingqudian", new Gson()
                        .toJson(mAdapter.getData().get(position)));
                ccd.addItem(new ClipData.Item(String.valueOf(position)));
                ccd.addItem(new ClipData.Item("xqzb"));
                View.DragShadowBuilder dsb = new View.DragShadowBuilder(view);
                return view.startDrag(ccd, dsb, view, 0);
            }
        };
    }
}
