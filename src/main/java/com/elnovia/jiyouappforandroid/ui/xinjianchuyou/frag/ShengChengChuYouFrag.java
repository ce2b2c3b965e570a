/*
 * Shows one journey in an ExpandableListView whose two header views hold the members, the map, the
 * tags and the read-only description, with day groups of destinations below them. onCreate reads
 * chuyouid and memberid from the activity intent and requests GetJourneyInfo. Its response fills
 * the header through bindData and then calls requestXingChengData, which builds the day groups and
 * the per-day children in mChilds and fills in city names from the local region table. When
 * memberId is the current user, a title button opens a pick dialog whose item index selects edit,
 * arrange, upload, set cover or delete. A successful delete notifies the listeners held in a
 * static weak map, and the map view's lifecycle calls follow the fragment's.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EAnPaiXingCheng;
import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.entity.EDests;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.entity.JAnPaiXingChengGuiHua;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.interfaces.IItemRemoveId;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseFrag;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.PickDialogFrag;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.comm.ViewXiHuan;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.AnPaiXingChengAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.BianJiChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.SheZhiChuYouFengMianAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XuanZeXingChengAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.adapter.AdapterChuYouExpandableList;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.BiaoqianChuyouView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.DiBuView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.MuDiDiView;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ShengChengChuYouFrag extends BaseFrag {

    /**
     * Request code for the cover screen; its result goes to the hosting activity's
     * onActivityResult, because the activity, not the fragment, starts it.
     */
    public static final int REQUEST_CODE_SHEZHIFENGMIAN = 20;
    public static final int CHUYOU_RESULT_CODE_FENGMIAN = 11;

    private ExpandableListView xingcheng;

    private ViewXiHuan haoyoulLayout;

    private MuDiDiView mudidi;

    private BiaoqianChuyouView biaoqian;

    private EditText miaoshu;

    private DiBuView dibuView;

    private TitleView mTitleView;

    private String startdateStr;

    private String enddateStr;

    private String nameStr;

    private String descriptionStr;

    private boolean ispublic;

    private String tagStr;

    private String mudidiStr;

    private View mXingchengheaderview;

    private AdapterChuYouExpandableList mAdapter;

    /**
     * Destination lists per day, index-aligned with the adapter's groups. Null until the first
     * itinerary response arrives, and replaced by each later one; the set-cover item reads it.
     */
    private ArrayList<List<EDests>> mChilds;

    /**
     * Static, so one map is shared by every instance. The keys are weak, so a registered listener
     * can be garbage collected without unregistering; the values are unused placeholders.
     */
    private static WeakHashMap<IItemRemoveId, String> removeItemListeners;


    /**
     * The map is created on first registration, and registering the same listener twice keeps a
     * single entry.
     */
    public static void addShanchuChuyouListener(IItemRemoveId listener) {
        if (removeItemListeners == null)
            removeItemListeners = new WeakHashMap<IItemRemoveId, String>();

        if (!removeItemListeners.containsKey(listener))
            removeItemListeners.put(listener, "");

    }

    public static final String RESULT_SHANCHU_CHUYOUID = "chuyouid";

    /**
     * The map view needs lifecycle calls forwarded by hand; the null check covers a fragment whose
     * view was never built.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mudidi != null)
            mudidi.getMapView().onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mudidi != null)
            mudidi.getMapView().onSaveInstanceState(outState);
    }

    /**
     * The map resumes before super. The itinerary is reloaded only once the details have arrived,
     * so the first resume does not duplicate the request that requestData's callback makes, and
     * later resumes pick up the current itinerary.
     */
    @Override
    public void onResume() {
        if (mudidi != null)
            mudidi.getMapView().onFragResume();

        super.onResume();
        if (mXiangqingResponse != null)
            requestXingChengData();
    }

    @Override
    public void onPause() {
        // Mirrors onResume: the map pauses before super.onPause.
        if (mudidi != null)
            mudidi.getMapView().onFragPause();
        super.onPause();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before requestData, whose request body uses chuyouId.
        getIntentData();
        requestData();
    }

    private View mEmptyView;

    @Override
    protected View initContainerView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.frag_shengchengchuyou, null);
        xingcheng = (ExpandableListView) mView.findViewById(R.id.expandablelistview);

        View view = inflater.inflate(R.layout.view_shengchengchuyou, null);
        initHeaderView(view, savedInstanceState);
        xingcheng.addHeaderView(view);

        mXingchengheaderview = LayoutInflater.from(getActivity()).inflate(R.layout.view_chuyou_xingcheng_headerview, null);
        xingcheng.addHeaderView(mXingchengheaderview);

        dibuView = (DiBuView) mView.findViewById(R.id.dibu_frag_shengchengchuyou);
        // The bottom view gets the journey id now; bindData makes it visible and hands it the full
        // response.
        dibuView.setJourneyId(chuyouId);


        // The progress bar acts as the empty view, so it shows until the adapter has data or a
        // request fails.
        mEmptyView = mView.findViewById(R.id.progressbar);
        xingcheng.setEmptyView(mEmptyView);
        return mView;

    }

    private String chuyouId, memberId;

    /**
     * Either field stays null when the launching intent lacks that extra.
     */
    private void getIntentData() {
        Intent intent = getActivity().getIntent();
        chuyouId = intent.getStringExtra("chuyouid");
        memberId = intent.getStringExtra("memberid");
    }

    private JChuyouXiangqing mXiangqingResponse;

    /**
     * Sends the journey id and the current user's id. A JSONException is only logged, and the
     * request still goes out with whatever fields were put.
     */
    private void requestData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("journeyid", chuyouId);
            jsonP.put("memberid", CommonTools.getUser().getId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=GetJourneyInfo",  jsonP, new IVolleyResponse<JChuyouXiangqing>() {
            @Override
            public void onResponse(JChuyouXiangqing response) {
                // Stored before the guard, so a null response leaves mXiangqingResponse null and
                // onResume then skips the itinerary reload.
                mXiangqingResponse = response;
                if (getActivity() == null || response == null)
                    return;
                bindData(response);
                requestXingChengData();
            }

            // The failure is toasted by GetDataManager; the progress bar stops.
            @Override
            public void onErrorListener(VolleyError error) {
                mEmptyView.setVisibility(View.GONE);
            }
        }, JChuyouXiangqing.class, null);
    }


    /**
     * Copies the detail fields into members used later by the pick dialog and fills the header
     * views.
     */
    private void bindData(JChuyouXiangqing response) {
        List<EUser> joinmembers = response.getJoinmembers();
        if (joinmembers != null)
            haoyoulLayout.bindData(joinmembers);
        startdateStr = response.getStartdate();
        enddateStr = response.getEnddate();

        nameStr = response.getName();
        mTitleView.setZhongJianText(nameStr);
        descriptionStr = response.getDescription();
        miaoshu.setText(descriptionStr);
        // Only the value 1 counts as public; any other number means private.
        ispublic = response.getIspublic() == 1;

        tagStr = response.getTag();
        // Each comma-separated tag becomes a checked entry whose Id is its position. For example,
        // "a,b" gives "a" with Id 0 and "b" with Id 1.
        if (!TextUtils.isEmpty(tagStr)) {
            String[] tags = tagStr.split(",");
            int length = tags.length;
            if (TextUtils.isEmpty(tags[length - 1]))
                length = length - 1;
            List<CheckBoxData> biaoqianData = new ArrayList<CheckBoxData>(length);

            for (int i = 0; i < length; i++) {
                CheckBoxData data = new CheckBoxData();
                data.isChecked = true;
                data.Name = tags[i];
                data.Id = i;
                biaoqianData.add(data);
            }
            biaoqian.bindData(biaoqianData);
        }
        // The map is drawn from the destinations in the details, which are separate from the
        // per-day lists loaded later.
        mudidi.initMap(response.getDests());
        dibuView.setVisibility(View.VISIBLE);
        dibuView.setResponse(response);

    }


    /**
     * Looks up the header's child views; the description field is disabled so it only displays
     * text.
     */
    private void initHeaderView(View view, Bundle savedInstanceState) {
        haoyoulLayout = (ViewXiHuan) view.findViewById(R.id.haoyoulayout_frag_shengchengchuyou);
        mudidi = (MuDiDiView) view.findViewById(R.id.mudidi_frag_shengchengchuyou);
        biaoqian = (BiaoqianChuyouView) view.findViewById(R.id.biaoqian_frag_shengchengchuyou);
        miaoshu = (EditText) view.findViewById(R.id.miaoshu_frag_shengchengchuyou);
        miaoshu.setEnabled(false);
        miaoshu.setText(descriptionStr);
    }

    @Override
    protected void setTitleView(TitleView titleView) {
        mTitleView = titleView;
        titleView.setZuoBianVisible();
        // The settings button appears only when the current user's id equals memberId; a null
        // memberId never matches.
        if (CommonTools.getUser().getId().equals(memberId)) {
            ImageView shezhi = new ImageView(getActivity());
            // Ten density-independent pixels converted to pixels; at density 2.0 this gives 20.
            int padding = (int) (10 * MApplication.metrics.density);
            shezhi.setImageResource(R.drawable.titleview_shezhi);
            shezhi.setPadding(padding, 0, 0, 0);
            shezhi.setOnClickListener(shezhiOnClickListener);
            titleView.addYouBianView(shezhi);
        }

    }

    /**
     * Shows the R.array.array_chuyou choices; the chosen index goes to mPickListener.
     */
    private View.OnClickListener shezhiOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            PickDialogFrag frag = new PickDialogFrag((BaseAct) getActivity());
            frag.setItemsArrayId(R.array.array_chuyou);
            frag.setListener(mPickListener);
            frag.show(getActivity().getSupportFragmentManager(), "pick");
        }
    };

    private View.OnClickListener tongbuOnClickListener = new View.OnClickListener() {


        @Override
        public void onClick(View v) {
        }
    };

    /**
     * These indices must follow the order of the entries in R.array.array_chuyou, since
     * onDialogClick switches on the clicked position.
     */
    private static final int ARRAY_BIANJICHUYOU = 0;
    private static final int ARRAY_ANPAIXINGCHENG = 1;
    private static final int ARRAY_SHANGCHUANTUPIAN = 2;
    private static final int ARRAY_SHEZHIFENGMIAN = 3;
    private static final int ARRAY_SHANCHUCHUYOU = 4;

    private PickDialogFrag.NoticeDialogListener mPickListener = new PickDialogFrag.NoticeDialogListener() {

        @Override
        public void onDialogClick(DialogInterface dialog, int which) {
            FragmentActivity activity = getActivity();
            switch (which) {
                // Passes the current fields to the edit screen, with the destinations serialized
                // to JSON by Gson. joinnum is put only when the member list is non-null. This
                // activity then finishes, so closing the edit screen does not return here.
                case ARRAY_BIANJICHUYOU:
                    // Nothing to edit until the details have arrived.
                    if (mXiangqingResponse == null)
                        break;
                    Intent bjIntent = new Intent(activity, BianJiChuYouAct.class);
                    bjIntent.putExtra("chuyouid", chuyouId);
                    bjIntent.putExtra("memberid", memberId);
                    bjIntent.putExtra("name", nameStr);
                    bjIntent.putExtra("description", descriptionStr);
                    bjIntent.putExtra("tag", tagStr);
                    mudidiStr = new Gson().toJson(mXiangqingResponse.getDests());
                    bjIntent.putExtra("mudidi", mudidiStr);
                    bjIntent.putExtra("startdate", startdateStr);
                    bjIntent.putExtra("enddate", enddateStr);
                    bjIntent.putExtra("ispublic", ispublic);
                    bjIntent.putExtra("lovenum", mXiangqingResponse.getLovenum());
                    List<EUser> joinmembers = mXiangqingResponse.getJoinmembers();
                    if (joinmembers != null)
                        bjIntent.putExtra("joinnum", joinmembers.size());
                    activity.startActivity(bjIntent);
                    activity.finish();

                    break;
                // This activity stays open, so onResume reloads the itinerary after the user comes
                // back.
                case ARRAY_ANPAIXINGCHENG:
                    Intent xingchengIntent = new Intent(activity, AnPaiXingChengAct.class);
                    xingchengIntent.putExtra("name", nameStr);
                    xingchengIntent.putExtra("chuyouid", chuyouId);
                    xingchengIntent.putExtra("startdate", startdateStr);
                    xingchengIntent.putExtra("enddate", enddateStr);
                    activity.startActivity(xingchengIntent);
                    break;
                case ARRAY_SHANGCHUANTUPIAN:
                    Intent xuanzexingchengIntent = new Intent(activity, XuanZeXingChengAct.class);
                    xuanzexingchengIntent.putExtra("chuyouid", chuyouId);
                    activity.startActivity(xuanzexingchengIntent);
                    break;
                // Collects every picture URL across all days, destinations and interests. For
                // example, two interests with 2 and 1 pictures give a list of 3 URLs. With no
                // pictures, or before the itinerary has loaded, it shows a toast and returns
                // without opening the cover screen.
                case ARRAY_SHEZHIFENGMIAN://跳转到设置封面页面
                    ArrayList<String> data = new ArrayList<String>();
                    boolean hasPics = false;
                    if (mChilds != null && !mChilds.isEmpty()) {
                        for (List<EDests> child : mChilds) {
                            for (EDests dest : child) {
                                List<EXingqudian> interests = dest.getInterests();
                                for (EXingqudian xqd : interests) {
                                    for (EAnpaixingchengPics xqdPic : xqd.getPics().getData()) {
                                        hasPics = true;
                                        data.add(xqdPic.getURL());
                                    }
                                }
                            }
                        }
                    }
                    if (!hasPics) {
                        XuToast.show(activity.getString(R.string.shangchuantupianhoushezhifengmian));
                        return;
                    }
                    Intent intent = new Intent(activity, SheZhiChuYouFengMianAct.class);
                    intent.putStringArrayListExtra("data", data);
                    intent.putExtra("chuyouid", chuyouId);
                    activity.startActivityForResult(intent, REQUEST_CODE_SHEZHIFENGMIAN);
                    break;
                // Deleting needs confirmation; only the OK button calls shanchuChuyou, and cancel
                // just closes the dialog.
                case ARRAY_SHANCHUCHUYOU:
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.shifoushanchu);
                    builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shanchuChuyou();
                        }
                    });
                    builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.create().show();

                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Requests deletion by journey id. A false or null answer changes nothing, and network errors
     * are ignored here.
     */
    private void shanchuChuyou() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("id", chuyouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=Delete",  jsonP,
                new IVolleyResponse<Boolean>() {
                    @Override
                    public void onResponse(Boolean response) {
                        // A false answer deleted nothing.
                        if (!Boolean.TRUE.equals(response))
                            return;
                        // Keeps the cached journey count in step, when a cached object exists.
                        JWodeChuYou jWodeChuYou = CommonTools.getJWodeChuYou();
                        if (jWodeChuYou != null)
                            jWodeChuYou.setJourneyNum(jWodeChuYou.getJourneyNum() - 1);
                        if (removeItemListeners != null){
                            // Iterates the weak keys, so listeners that have already been
                            // collected are no longer present, and each remaining one receives
                            // chuyouId.
                            Iterator<IItemRemoveId> iterator = removeItemListeners.keySet().iterator();
                            while (iterator.hasNext()){
                                IItemRemoveId next = iterator.next();
                                next.removeItemById(chuyouId);
                            }
                        }
                        // The activity may be gone by the time the answer arrives; the toast and
                        // finish happen only while it is attached.
                        FragmentActivity act = getActivity();
                        if (act != null) {
                            XuToast.show(act.getString(R.string.shanchuchenggong));
                            act.finish();
                        }
                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                    }
                }, Boolean.class, null);
    }


    /**
     * Each day becomes one group labelled "Day<n>  <date>", with n starting at 1. For example, the
     * second entry gives "Day2  " followed by its date. A day with a null destination list gets a
     * group and an empty child list, so groups and children stay in step.
     */
    private void requestXingChengData() {
        JSONObject jsonP = new JSONObject();
        try {
            jsonP.put("journeyid", chuyouId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GetDataManager.get("_c=Journey&_a=GetJourneyPicturesByJourneyId",  jsonP,
                new IVolleyResponse<JAnPaiXingChengGuiHua>() {
                    @Override
                    public void onResponse(JAnPaiXingChengGuiHua response) {
                        FragmentActivity activity = getActivity();
                        // Drops the response when the fragment has detached or nothing was parsed.
                        if (activity == null || response == null)//防止错误
                            return;
                        List<EAnPaiXingCheng> alldata = response.getAlldata();
                        if (alldata == null)
                            return;
                        int size = alldata.size();
                        StringBuilder daySb = new StringBuilder();
                        List<String> groups = new ArrayList<String>(size);
                        // A flat list of every day's destinations, passed to setCityNameToData in
                        // a single lookup.
                        List<EDests> dests = new ArrayList<EDests>();

                        // Rebuilt on each response, so a reload replaces the earlier days.
                        mChilds = new ArrayList<List<EDests>>();
                        for (int i = 0; i < size; i++) {
                            EAnPaiXingCheng eAnPaiXingCheng = alldata.get(i);
                            // One builder is cleared and reused for each day's label.
                            daySb.delete(0, daySb.length());
                            daySb.append("Day").append(i + 1).append("  ").append(eAnPaiXingCheng.getDayDate());
                            groups.add(daySb.toString());
                            List<EDests> destList = eAnPaiXingCheng.getDests();
                            if (destList != null) {
                                // dests and mChilds hold the same EDests objects, so city names
                                // set through dests appear in the adapter's children.
                                dests.addAll(destList);
                                mChilds.add(destList);
                            } else {
                                mChilds.add(new ArrayList<EDests>());
                            }
                        }
                        setCityNameToData(dests);

                        // The adapter is created and attached once; later responses only rebind
                        // data into it.
                        if (mAdapter == null) {
                            mAdapter = new AdapterChuYouExpandableList(activity);
                            mAdapter.setEXCD(AdapterChuYouExpandableList.EXingChengDan.Xiangqiang);
                            xingcheng.setAdapter(mAdapter);
                        }


                        mAdapter.bindData(groups, mChilds);
                        mAdapter.notifyDataSetChanged();
                        // Every day group is expanded after each bind.
                        for (int j = 0; j < groups.size(); j++)
                            xingcheng.expandGroup(j);

                    }

                    @Override
                    public void onErrorListener(VolleyError error) {
                        // Hides the progress bar so it does not spin forever after a failed
                        // request.
                        mEmptyView.setVisibility(View.GONE);
                    }
                }, JAnPaiXingChengGuiHua.class, null);
    }

    /**
     * 设置目的地名字
     *
     * @param dests
     */
    private void setCityNameToData(final List<EDests> dests) {
        if (dests == null)
            return;
        final List<ERegions> regionList = new ArrayList<ERegions>(dests.size());

        StringBuilder cityIdSb = new StringBuilder();
        StringBuilder caseSb = new StringBuilder();

        cityIdSb.append("region_id in(");
        caseSb.append("case region_id");

        // Positions start at 1 and follow the order of dests; for a repeated id, the first when
        // clause that matches decides its position.
        int index = 1;
        for (EDests entity : dests) {

            String cityId = entity.getCityId();
            String cityIdLiteral = cityId == null ? "null" : DatabaseUtils.sqlEscapeString(cityId);
            cityIdSb.append(cityIdLiteral).append(",");
            caseSb.append(" when ").append(cityIdLiteral).append(" then ").append(index);
            index++;
        }
        // The trailing 0 closes the list after the last comma and keeps the IN list valid when
        // dests is empty.
        cityIdSb.append("0)");
        caseSb.append(" end;");
        // The table name is taken from the first entry that ERegions reports.
        String tableName = new ERegions().getTableNames()[0];
        XuDbQueryParams params = new XuDbQueryParams();
        String columns[] = new String[2];
        // Column order matters: getCursor reads the id from index 0 and the name from index 1.
        columns[0] = "region_id";
        columns[1] = "region_name";
        params.setColumns(columns);
        params.setSelection(cityIdSb.toString());
        // A case with no when is not valid SQL, so the order is only set for at least one id.
        if (!dests.isEmpty())
            params.setOrderBy(caseSb.toString());

        XuSQLiteOpenHelper xuSQLiteOpenHelper = new XuSQLiteOpenHelper(getActivity());
        xuSQLiteOpenHelper.query(tableName, params, new ICursorListener() {
            @Override
            public void getCursor(Cursor c) {
                // Each cursor handed over becomes one ERegions entry in regionList.
                if (c != null) {
                    ERegions region = new ERegions();
                    region.setRegion_id(c.getString(0));
                    region.setRegion_name(c.getString(1));
                    regionList.add(region);
                }
            }

            @Override
            public void queryEndWithCursorIsHasData(boolean hasData) {
                if (hasData) {
                    for (EDests entity : dests) {
                        for (ERegions region : regionList) {
                            if (region.getRegion_id().equals(entity.getCityId())) {
                                entity.setCityName(region.getRegion_name());
                                break;
                            }
                        }
                    }
                }
            }
        });

    }


}
