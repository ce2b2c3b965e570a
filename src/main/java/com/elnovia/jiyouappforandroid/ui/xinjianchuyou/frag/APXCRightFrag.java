/*
 * Shows the points of interest arranged for one start date of a journey as a drag-sortable list.
 * It takes the journey id from the host activity and the date from its arguments, then reloads the
 * list from the server on every resume. Dropping a row moves it in the adapter's list and posts
 * the complete new order. Removing a row also deletes it on the server, unless the removal came
 * through removeItem. A long click starts a system drag that carries the item as JSON and records
 * this fragment in a static map shared by all instances.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.ClipData;
import android.os.Bundle;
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
import com.elnovia.jiyouappforandroid.ui.BaseDragSortListView;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterAPXCXQZB;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;
import com.mobeta.android.dslv.DragSortListView;

import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APXCRightFrag extends BaseDragSortListView implements IItemRemove {

    protected AdapterAPXCXQZB mAdapter;

    protected String chuyouId;

    private String startdate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHasTitleView = false;
        // The journey id comes from the activity intent, not the arguments, so every day fragment
        // in one activity uses the same journey.
        chuyouId = getActivity().getIntent().getStringExtra("chuyouid");
        Bundle args = getArguments();
        if (args != null) {
            // Arguments without this key leave startdate null, which APXCRightXQZBFrag relies on.
            startdate = args.getString("startdate");
        }
    }

    /**
     * Sends the whole list as id/ordernum pairs, not just the moved row. The response and any
     * error are ignored, so a failed save keeps the new order only on screen.
     */
    protected void requestFromTo() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("memberid", CommonTools.getUser().getId());
            JSONArray jsonArray = new JSONArray();
            // Reads the adapter's current list, so it must run after the list has been changed.
            addJsobj(jsonArray);
            jsonP.put("neworder", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.post("_c=JourneyInterest&_a=ChangeArrangeOrder",
                jsonP,
                new IVolleyResponse<String>() {

                    @Override
                    public void onResponse(String obj) {

                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                },
                String.class, null);
    }

    /**
     * Numbers rows from zero in list order; for [A, B, C] it writes A→0, B→1, C→2.
     */
    private void addJsobj(JSONArray jsonArray) throws JSONException {
        List<EAnPaiXingChengXingqudian> datas = mAdapter.getData();
        int ord = 0;
        for (EAnPaiXingChengXingqudian data : datas) {
            JSONObject jsObj = new JSONObject();
            jsObj.put("id", data.getId());
            jsObj.put("ordernum", ord++);
            jsonArray.put(jsObj);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on each resume shows rows that were added or changed in another screen.
        requestData();
    }

    /**
     * Static, so all instances of this fragment and its subclass share it. Its weak keys let a
     * fragment be collected while it still has an entry. Each entry maps a fragment to the
     * position it started dragging.
     */
    public static WeakHashMap<IItemRemove, Integer> mDragShadowMap;

    @Override
    protected void setAdapter(LayoutInflater inflater,
            ListView listView, ViewGroup container) {
        // Converts 6 dp to pixels; at density 2.0 this gives 12 px of left and right padding.
        int lr = (int) (MApplication.metrics.density * 6);
        listView.setPadding(lr, 0, lr, 0);
        mAdapter = new AdapterAPXCXQZB(getActivity());
        DragSortListView dslView = (DragSortListView) listView;
        dslView.setDropListener(onDrop);
        dslView.setRemoveListener(onRemove);
        dslView.setOnItemLongClickListener(createItemLongClickListener());
        dslView.setAdapter(mAdapter);
    }

    /**
     * Protected so a subclass can put different items into the drag data.
     */
    protected AdapterView.OnItemLongClickListener createItemLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                    final int position, long id) {
                if (mDragShadowMap == null) {
                    mDragShadowMap = new WeakHashMap<IItemRemove, Integer>();
                }
                // The check looks at the positions of all fragments, so this fragment is recorded
                // only when no fragment already holds the same position.
                if (!mDragShadowMap.containsValue(position)) {
                    mDragShadowMap.put(APXCRightFrag.this, position);
                }
                // The clip holds the item's JSON first, then its position, then the start date,
                // then the marker "rc".
                ClipData ccd = ClipData.newPlainText("xingqudian", new Gson()
                        .toJson(mAdapter.getData().get(position)));
                ccd.addItem(new ClipData.Item(String.valueOf(position)));
                ccd.addItem(new ClipData.Item(startdate));
                ccd.addItem(new ClipData.Item("rc"));
                View.DragShadowBuilder dsb = new View.DragShadowBuilder(view);
                // The row view is also passed as the drag's local state. The result tells the list
                // whether the long click was consumed.
                return view.startDrag(ccd, dsb, view, 0);
            }
        };
    }

    protected void addFooterView(ListView listView) {

    }

    @Override
    protected void setTitleView(TitleView titleView) {

    }

    /**
     * Setting the flag first makes the onRemove call caused by this removal skip the server
     * delete.
     */
    @Override
    public void removeItem(int index) {
        mIsDragShadow = true;
        mDragSortListView.removeItem(index);
    }

    protected DragSortListView.DropListener onDrop = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            // A drop in the same place changes nothing, so nothing is sent.
            if (from != to) {
                try {
                    List<EAnPaiXingChengXingqudian> datas = mAdapter.getData();
                    // Removes and then reinserts the row; dragging from 0 to 2 in [A, B, C] gives
                    // [B, C] and then [B, C, A].
                    EAnPaiXingChengXingqudian objChanged = datas.remove(from);
                    datas.add(to, objChanged);
                    mAdapter.notifyDataSetChanged();
                    requestFromTo();
                } catch (UnsupportedOperationException e) {
                } catch (IndexOutOfBoundsException e) {
                } catch (Exception e) {
                }
            }
        }
    };

    /**
     * True only between removeItem and the onRemove call that follows it.
     */
    private boolean mIsDragShadow;

    protected DragSortListView.RemoveListener onRemove = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            try {
                if (mIsDragShadow) {
                } else {
                    // Must run before the local remove below, because it reads the row's id at
                    // index which.
                    removeNetXQDData(which);
                }
                mAdapter.getData().remove(which);
                mAdapter.updateData(mAdapter.getData());
                // Resetting here limits the skipped server delete to one removal per removeItem
                // call.
                mIsDragShadow = false;
            } catch (UnsupportedOperationException e) {
            } catch (IndexOutOfBoundsException e) {
            } catch (Exception e) {
            }
        }
    };

    /**
     * Asks for page 1 with 1000 rows, so a single request fetches up to 1000 entries for this
     * date.
     */
    protected void requestData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("page", 1);
            jsonP.put("pagecount", 1000);
            jsonP.put("journeyid", chuyouId);
            jsonP.put("memberid", CommonTools.getUser().getId());
            jsonP.put("startdate", startdate);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journeyinterest&_a=GetJourneyInterestListByStartDate",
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
     * Deletes the entry by id. The success toast shows for any response, whatever the returned
     * Boolean is.
     */
    protected void removeNetXQDData(int which) {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("id", mAdapter.getData().get(which).getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journeyinterest&_a=DeleteJourneySchedule",
                jsonP,
                new IVolleyResponse<Boolean>() {

                    @Override
                    public void onResponse(Boolean obj) {
                        XuToast.show(MApplication.caoZuoChenggong);
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {

                    }
                },
                Boolean.class, null);
    }

}
