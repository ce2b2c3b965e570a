/*
 * Shows a dialog that lists the current user's trips. onCreate starts the request, and
 * onCreateDialog builds the list and its empty view. The reply fills mListView and the two
 * position-aligned lists. Picking a row opens XuanZeXingChengAct with that trip's name and id and
 * closes the dialog.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.JChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseDialogFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XuanZeXingChengAct;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 出游列表
 * 
 */
public class ChuYouLieBiaoDialogFrag extends BaseDialogFrag {
    private ListView mListView;
    /**
     * Set only when a non-empty reply arrives, together with mNameMap and the adapter, so a list
     * position indexes both lists.
     */
    protected List<EChuYou> mData;
    private static final String NAME = "name";
    /**
     * Holds one map per trip under the NAME key, in the same order as mData.
     */
    private ArrayList<Map<String, Object>> mNameMap;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request starts before the dialog exists; the reply handler uses mListView, which
        // onCreateDialog sets.
        requestData();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        FragmentActivity act = getActivity();
        AlertDialog.Builder b = new AlertDialog.Builder(act);

        View v = LayoutInflater.from(act).inflate(R.layout.dialog_chuyouliebiao, null);
        mListView = (ListView) v.findViewById(R.id.listview);

        b.setTitle(R.string.xuanzechuyou);
        b.setView(v);

        mListView.setOnItemClickListener(itemClickListener());
        
        View emptyView = v.findViewById(R.id.dialog_cylb_wu);
        mListView.setEmptyView(emptyView);
        // setEmptyView shows the view while the list has no adapter, so it is hidden here; only an
        // empty reply shows it again.
        emptyView.setVisibility(View.GONE);
        
        return b.create();
    }

    private void requestData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("memberid", CommonTools.getUser().getId());
            // Asks for one page of at most 100 trips; later pages are never requested.
            jsonP.put("page", 1);
            jsonP.put("pagecount", 100);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=GetMyJourneyPageList", jsonP, new IVolleyResponse<JChuYou>() {
            @Override
            public void onResponse(JChuYou response) {
                // A null activity means the fragment is no longer attached, so the reply is
                // ignored.
                FragmentActivity activity = getActivity();
                if(activity != null && response != null) {
                    List<EChuYou> tmp = response.getData();
                    if(tmp != null && !tmp.isEmpty()) {
                        // 把名字拿出来组成一个map
                        mNameMap = new ArrayList<Map<String, Object>>(tmp.size());
                        for(EChuYou o : tmp) {
                            Map<String, Object> e = new HashMap<String, Object>();
                            e.put(NAME, o.getName());
                            mNameMap.add(e);
                        }
                        SimpleAdapter adapter = new SimpleAdapter(activity, mNameMap,
                            android.R.layout.simple_list_item_1, new String[] {
                                NAME
                            }, new int[] {
                                android.R.id.text1
                            });
                        mListView.setAdapter(adapter);

                        mData = tmp;
                    } else {
                        // A reply with null or no trips shows the empty view; a null reply changes
                        // nothing.
                        mListView.getEmptyView().setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
            }
        }, JChuYou.class, null);
    }

    /**
     * Protected, so a subclass can return a different listener.
     */
    protected OnItemClickListener itemClickListener() {
        return new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent it = new Intent(getActivity(), XuanZeXingChengAct.class);
                // The same position indexes mNameMap and mData because both were filled from tmp
                // in order.
                it.putExtra("chuyouname", (String) mNameMap.get(position).get(NAME));
                it.putExtra("chuyouid", mData.get(position).getId());
                startActivity(it);
                dismiss();
            }
        };
    }
}
