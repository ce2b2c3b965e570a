/*
 * Edits an existing trip using the form inherited from XinJianChuYouFrag. When the activity is
 * created, the trip's name, description, tags, destinations, dates and visibility are read from
 * the intent into fields and shown in the form widgets. Destinations are looked up in the local
 * region table, and server tags are checked when their names match the saved tags. On submit the
 * form is posted to the server. Every registered listener is then given a summary EChuYou, and the
 * trip's detail screen opens in place of this activity. The static weak listener map is shared by
 * all instances.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elnovia.jiyouappforandroid.database.ICursorListener;
import com.elnovia.jiyouappforandroid.database.XuDbQueryParams;
import com.elnovia.jiyouappforandroid.database.XuSQLiteOpenHelper;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.interfaces.IChuyouChangedListener;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.android.volley.VolleyError;
import com.elnovia.widgt.DateUtil;
import com.elnovia.widgt.XuToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @Description: 编辑出游
 * 
 */
public class BianJiChuYouFrag extends XinJianChuYouFrag {
    /**
     * Static, so every instance and addBianjiChuyouListener use the same map; keys are held
     * weakly, so a listener nothing else refers to can drop out. The values are only placeholders.
     */
    private static WeakHashMap<IChuyouChangedListener, String> mCY;
    /**
     * These defaults are replaced in getIntentData, where getStringExtra yields null for a missing
     * extra.
     */
    protected String chuyouId = "";
    protected String nameStr = "";
    protected String descriptionStr = "";
    protected String tagStr = "";
    protected String startdateStr = "";
    protected String enddateStr = "";
    protected boolean ispublic;
    /**
     * lovenum and joinnum are not editable here; they are passed through into the EChuYou given to
     * listeners.
     */
    protected int lovenum;
    protected int joinnum;

    @Override
    protected void requestBiaoQian() {
        // Overrides the parent's tag request. It turns tagStr into name-only entries and marks
        // each server tag as checked when its name is one of them.
        GetDataManager.get("_c=Tags&_a=GetTagsList", null, new IVolleyResponse<CheckBoxData[]>() {
            @Override
            public void onResponse(CheckBoxData[] response) {
                // The tag title is shown for any reply, even a null one.
                chuyoubiaoqian.setBiaoTiVisible(View.VISIBLE);
                if(response != null) {
                    List<CheckBoxData> checkedData = null;
                    if(!TextUtils.isEmpty(tagStr)) {
                        // tagStr uses the form written by tijiaoshuju, names followed by commas:
                        // "a,b," splits into a and b.
                        String[] tmpS = tagStr.split(",");
                        int size = tmpS.length;
                        // An empty last piece is not made into a tag.
                        if(TextUtils.isEmpty(tmpS[size - 1]))
                            size--;
                        checkedData = new ArrayList<CheckBoxData>(size);
                        CheckBoxData tmp;
                        for(int i = 0; i < size; i++) {
                            tmp = new CheckBoxData();
                            tmp.Name = tmpS[i];
                            checkedData.add(tmp);
                        }
                    }
                    int size = response.length;
                    List<CheckBoxData> biaoqianData = new ArrayList<CheckBoxData>(size);
                    for(int i = 0; i < size; i++) {
                        CheckBoxData data = response[i];
                        // contains relies on CheckBoxData.equals, which compares Name only, so a
                        // parsed name with no Id matches the server tag.
                        if(checkedData != null && checkedData.contains(data)) {
                            data.isChecked = true;
                        }
                        // Every server tag is enabled, checked or not.
                        data.isEnable = true;
                        biaoqianData.add(data);
                    }
                    chuyoubiaoqian.bindData(biaoqianData);
                }
            }

            @Override
            public void onErrorListener(VolleyError error) {
            }
        }, CheckBoxData[].class, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs before the widgets are filled because it sets the fields they show.
        getIntentData();

        mingcheng.setEdText(nameStr);
        miaoshu.setEdText(descriptionStr);
        
        riqi.setKaiShiDate(startdateStr);
        riqi.setJieShuDate(enddateStr);
        
        // The switch is toggled rather than set, so it changes only when the trip is private.
        if(!ispublic) {// 不公开时切换开关
            chuyougongkai.toggleSwitcher();
        }
    }

    @Override
    protected void setTitleView(TitleView titleView) {
        super.setTitleView(titleView);
        titleView.setZhongJianText(R.string.bianjichuyou);
    }

    private void getIntentData() {
        Intent it = getActivity().getIntent();
        chuyouId = it.getStringExtra("chuyouid");
        // 出游名称，出游描述，出游标签，目的地，开始时间，结束时间，公开
        nameStr = it.getStringExtra("name");
        descriptionStr = it.getStringExtra("description");
        tagStr = it.getStringExtra("tag");
        // The mudidi extra is a JSON array of EMudidi. Gson returns null for a null string, and
        // getERegionById then does nothing.
        String tmp = it.getStringExtra("mudidi");
        Gson gson = new Gson();
        Set<EMudidi> mddMudidiList = gson.fromJson(tmp, new TypeToken<Set<EMudidi>>() {
        }.getType());
        getERegionById(mddMudidiList);
        startdateStr = DateUtil.formatDate("", it.getStringExtra("startdate")).toString();
        enddateStr = DateUtil.formatDate("", it.getStringExtra("enddate")).toString();
        // Missing extras give a private trip and counts of 0.
        ispublic = it.getBooleanExtra("ispublic", false);
        lovenum = it.getIntExtra("lovenum", 0);
        joinnum = it.getIntExtra("joinnum", 0);
    }

    // 根据传递过来的目的地集合，拼出 region_id 的 in 条件和按传入顺序排序的 case 语句，
    // 到数据库中查询
    protected void getERegionById(Set<EMudidi> mddMudidiList) {
        if(mddMudidiList != null) {
            StringBuilder selection = new StringBuilder();
            StringBuilder orderby = new StringBuilder();
            selection.append("region_id in(");
            orderby.append("case region_id");
            // Numbers the when branches so that rows come back in the set's iteration order.
            int order = 1;
            for(EMudidi data : mddMudidiList) {
                long cityId;
                try {
                    cityId = Long.parseLong(data.getCityId());
                } catch(NumberFormatException e) {
                    // An id that is not a whole number is skipped, so it appears in neither the in
                    // list nor the case.
                    continue;
                }
                // Each id ends with a comma, and the "0)" below closes the list. Ids 12 and 7 give
                // "region_id in(12,7,0)" and "case region_id when 12 then 1 when 7 then 2 end;".
                selection.append(cityId).append(",");
                orderby.append(" when ").append(cityId).append(" then ").append(order);
                order++;
            }
            // The padding 0 also keeps "in(0)" valid when no id was written.
            selection.append("0)");
            orderby.append(" end;");
            String tableName = new ERegions().getTableNames()[0];
            XuDbQueryParams params = new XuDbQueryParams();
            params.setColumns(new String[] {
                "region_name, lng, lat, region_id, parent_id, region_type"
            });
            params.setSelection(selection.toString());
            // With no id written the case has no when, which is not valid SQL, so no order is set.
            if (order > 1) {
                params.setOrderBy(orderby.toString());
            }
            XuSQLiteOpenHelper h = new XuSQLiteOpenHelper(getActivity());
            h.query(tableName, params, new ICursorListener() {
                @Override
                public void queryEndWithCursorIsHasData(boolean isSuccess) {
                }

                @Override
                public void getCursor(Cursor c) {
                    // The current row becomes one ERegions, which is added as a tag in the
                    // destination input.
                    if(c != null) {
                        ERegions tmp = new ERegions();
                        tmp.setRegion_name(c.getString(0));
                        tmp.setLng(c.getString(1));
                        tmp.setLat(c.getString(2));
                        tmp.setRegion_id(c.getString(3));
                        tmp.setParent_id(c.getString(4));
                        tmp.setRegion_type(c.getString(5));
                        mudidishuru.addBiaoqianData(tmp);
                    }
                }
            });
        }
    }

    @Override
    protected void tijiaoshuju() {
        // tijiaozhong blocks a second submit until a reply arrives; an error, or a success while
        // the activity exists, clears it.
        if(!tijiaozhong) {
            tijiaozhong = true;
            JSONObject jsonP = new JSONObject();
            try {
                jsonP.put("id", chuyouId);
                jsonP.put("name", mingcheng.getEdText());
                jsonP.put("description", miaoshu.getEdText());
                List<CheckBoxData> checkedData = chuyoubiaoqian.getCheckedData();
                // Checked tags are joined with a trailing comma, e.g. "a,b,", which is the form
                // requestBiaoQian splits again.
                if(checkedData != null) {
                    StringBuffer tagTmp = new StringBuffer();
                    for(CheckBoxData data : checkedData) {
                        tagTmp.append(data.Name).append(",");
                    }
                    jsonP.put("tag", tagTmp.toString());
                }
                jsonP.put("startdate", riqi.getKaiShiData());
                jsonP.put("enddate", riqi.getJieShuData());
                jsonP.put("ispublic", chuyougongkai.shifoudakai() ? "1" : "0");//公开是1,私有是0
                jsonP.put("memberid", CommonTools.getUser().getId());
                // getDest is given the same request object after the other fields.
                getDest(jsonP);
            } catch (JSONException e) {
                // If put fails, the post still goes out with the fields written so far.
                e.printStackTrace();
            }
            GetDataManager.post("_c=Journey&_a=EditJourney", jsonP, new IVolleyResponse<String>() {

                @Override
                public void onResponse(String response) {
                    // mCY stays null until addBianjiChuyouListener is first called. Listeners are
                    // notified before the activity finishes.
                    if(mCY != null) {
                        // One EChuYou is built from the current form and shared by all listeners.
                        EChuYou tmp = createChuyouData();
                        Set<IChuyouChangedListener> keySet = mCY.keySet();
                        for(IChuyouChangedListener k : keySet) {
                            if(k != null)
                                k.onChuyouChanged(tmp);
                        }
                    }
                    // The activity can be gone by the time the reply arrives, so it is checked
                    // before the toast, the next screen and finish.
                    BaseAct bsa = (BaseAct) getActivity();
                    if(bsa != null) {
                        XuToast.show(bsa.getString(R.string.bianjichuyouchenggong));
                        Intent it = new Intent(bsa, ShengChengChuYouAct.class);
                        it.putExtra("chuyouid", chuyouId);
                        it.putExtra("memberid", CommonTools.getUser().getId());
                        bsa.startActivity(it);
                        bsa.finish();
                        tijiaozhong = false;
                    }
                }

                @Override
                public void onErrorListener(VolleyError error) {
                    tijiaozhong = false;
                }
            }, String.class, null);
        }
    }
    
    /**
     * Builds the summary for listeners from the form's current values and the counts from the
     * intent. place is the region names joined by commas with the last comma removed: Beijing and
     * Shanghai give "Beijing,Shanghai". An empty list leaves place unset.
     */
    private EChuYou createChuyouData() {
        EChuYou data = new EChuYou();
        data.setId(chuyouId);
        data.setName(mingcheng.getEdText());
        data.setStartDate(riqi.getKaiShiData());
        data.setEndDate(riqi.getJieShuData());
        data.setLoveNum(lovenum);
        data.setJoinNum(joinnum);
        List<ERegions> tmp = mudidishuru.getBiaoqianData();
        if(tmp != null) {
            StringBuilder sb = new StringBuilder();
            for(ERegions area : tmp) {
                sb.append(area.getRegion_name());
                sb.append(",");
            }
            int len = sb.length();
            // A builder of length 0 or 1 leaves place unset.
            if(len > 1)
                data.setPlace(sb.delete(len - 1, len).toString());
        }
        return data;
    }
    
    /**
     * Registers a listener once; containsKey stops a second put of the same listener. The map is
     * created on the first call.
     */
    public static void addBianjiChuyouListener(IChuyouChangedListener l) {
        if(mCY == null) {
            mCY = new WeakHashMap<IChuyouChangedListener, String>();
        }
        if(!mCY.containsKey(l))
            mCY.put(l, "");
    }
}
