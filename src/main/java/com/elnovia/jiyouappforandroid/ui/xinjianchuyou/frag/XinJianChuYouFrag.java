/*
 * Builds a form for a new journey (name, description, destinations, dates, tags and a public
 * switch) as the header of a list, and loads the tag choices as soon as the fragment is created.
 * Tapping the confirm image in the title checks the fields in order and, if all pass, posts them
 * to the NewJourney endpoint. On success it bumps the cached journey count and builds a local list
 * item from the form. It hands that item to every listener in a static weak map, then opens
 * ShengChengChuYouAct with the new id and finishes the activity. The tijiaozhong flag stops a
 * second post while one is still in flight.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.interfaces.IItemAddByLocalData;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.net.IVolleyResponse;
import com.elnovia.jiyouappforandroid.ui.BaseAct;
import com.elnovia.jiyouappforandroid.ui.BaseListFrag;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.TitleView;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.QingChuShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.AdapterGuangChang;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ChuYouChengYuanAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.BiaoqianChuyouView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.DuoHangShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.KaiGuanView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.MDDSRKView;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.RiQiView;
import com.android.volley.VolleyError;
import com.elnovia.widgt.XuToast;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XinJianChuYouFrag extends BaseListFrag {
    protected View mView;
    protected QingChuShuRuKuangView mingcheng;
    protected DuoHangShuRuKuangView miaoshu;
    protected MDDSRKView mudidishuru;
    protected RiQiView riqi;
    protected BiaoqianChuyouView chuyoubiaoqian;
    protected KaiGuanView chuyougongkai;

    /**
     * Listeners are weak keys, so one that nothing else references can be collected and drops out
     * on its own. The value is always an empty string and carries nothing.
     */
    private static WeakHashMap<IItemAddByLocalData, String> itemAddListeners;

    /**
     * Static, so every instance of this fragment shares one set of listeners. The map is created
     * lazily, and registering the same listener twice keeps a single entry.
     */
    public static void addItemByLocalData(IItemAddByLocalData l) {
        if (itemAddListeners == null) {
            itemAddListeners = new WeakHashMap<>();
        }

        if (!itemAddListeners.containsKey(l)) {
            itemAddListeners.put(l, "");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The callback of this request fills chuyoubiaoqian, which is only assigned in setAdapter.
        requestBiaoQian();
    }

    @Override
    protected void setAdapter(LayoutInflater inflater, ListView listView, ViewGroup container) {
        // The whole form is one inflated view added as the list's header, so it scrolls together
        // with the AdapterGuangChang rows beneath it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_xinjianchuyou, null);

        mingcheng = (QingChuShuRuKuangView) view.findViewById(R.id.mingcheng_ed_frag_xinjianchuyou);
        mingcheng.setEdHint(R.string.chuyoumingcheng);
        // The focus listeners judge a field only when it loses focus, so the prompt shows after
        // the user leaves the field rather than while they type.
        mingcheng.setEdOnFocusChangeListener(mingchengOnFocusChange);

        miaoshu = (DuoHangShuRuKuangView) view.findViewById(R.id.miaoshu_ed_frag_xinjianchuyou);
        miaoshu.setEdOnFocusChangeListener(miaoshuOnFocusChange);
        miaoshu.setBiaoTiVisible();

        mudidishuru = (MDDSRKView) view.findViewById(R.id.mudidishurukuang_frag_xinjianchuyou);

        riqi = (RiQiView) view.findViewById(R.id.riqi_frag_xinjianchuyou);

        chuyoubiaoqian = (BiaoqianChuyouView) view.findViewById(R.id.biaoqian_frag_xinjianchuyou);

        chuyougongkai = (KaiGuanView) view.findViewById(R.id.gongkai_kaiguanview_frag_xinjianchuyou);

        // The picker is started from the activity, so its result with REQUEST_CODE_CHUYOUCHENGYUAN
        // is delivered to the activity, not to this fragment.
        view.findViewById(R.id.yaoqingpengyou_frag_xinjianchuyou).setOnClickListener(yaoqingOnClick);

        listView.addHeaderView(view);

        mView = view;

        listView.setAdapter(new AdapterGuangChang(getActivity()));

    }

    @Override
    protected void setTitleView(TitleView titleView) {
        titleView.setZuoBianVisible();
        titleView.setZhongJianText(R.string.xinjianchuyou);

        ImageView img = new ImageView(getActivity());
        img.setImageResource(R.drawable.titleview_queding);

        img.setOnClickListener(tijiaoOnCliCkListener);
        titleView.addYouBianView(img);

    }

    final public static int REQUESTCODE_FENGMIAN = 1;

    /**
     * Set before the create request and cleared only on a network error. After a success it stays
     * true while the activity finishes, so further taps send nothing.
     */
    protected boolean tijiaozhong;

    protected void requestBiaoQian() {
        // The reply is parsed as an array of CheckBoxData, and each entry is reset to unchecked
        // and enabled before binding. A null reply leaves the tag view and its title hidden or
        // unchanged, and errors are ignored.
        GetDataManager.get("_c=Tags&_a=GetTagsList", null, new IVolleyResponse<CheckBoxData[]>() {
            @Override
            public void onResponse(CheckBoxData[] response) {
                if (response != null) {
                    chuyoubiaoqian.setBiaoTiVisible(View.VISIBLE);

                    int length = response.length;

                    List<CheckBoxData> biaoqianData = new ArrayList<>(length);

                    for (int i=0;i<length;i++) {
                        CheckBoxData data = response[i];
                        data.isChecked = false;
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

    /**
     * Nothing happens on gaining focus. On losing it, an empty name shows the prompt and any text
     * clears it.
     */
    private View.OnFocusChangeListener mingchengOnFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (TextUtils.isEmpty(mingcheng.getEdText())) {
                    mingcheng.setTiShiTvText(R.string.tishichuyoumingcheng);
                } else {
                    mingcheng.setTiShiTvText(null);
                }
            }
        }
    };

    private View.OnFocusChangeListener miaoshuOnFocusChange = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                if (TextUtils.isEmpty(miaoshu.getEdText())) {
                    miaoshu.setTiShiTvText(R.string.tishimiaoshu);
                } else {
                    miaoshu.setTiShiTvText(null);
                }
            }
        }
    };

    private View.OnClickListener yaoqingOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().startActivityForResult(new Intent(getActivity(), ChuYouChengYuanAct.class),
                    ChuYouChengYuanFrag.REQUEST_CODE_CHUYOUCHENGYUAN);
        }
    };

    /**
     * The checks run in order: name, description, at least one destination, dates set. The first
     * one that fails shows its prompt and stops. Name and description are trimmed only for the
     * check, so whitespace alone counts as empty, but tijiaoshuju sends the untrimmed text.
     */
    private View.OnClickListener tijiaoOnCliCkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            hideSoftInputFromWindow();
            String mingchengStr = mingcheng.getEdText().trim();
            if (TextUtils.isEmpty(mingchengStr)) {
                mingcheng.setTiShiTvText(R.string.tishichuyoumingcheng);
               mingcheng.edRequestFocus();
            } else {
                String miaoshuStr = miaoshu.getEdText().trim();
                if (TextUtils.isEmpty(miaoshuStr)) {
                    miaoshu.setTiShiTvText(R.string.tishimiaoshu);
                    miaoshu.edRequestFocus();
                } else {
                    List<ERegions> oldMudidiList = mudidishuru.getBiaoqianData();
                    if (oldMudidiList != null && !oldMudidiList.isEmpty()) {
                        boolean hasSetShiJian = riqi.isHasSetShiJian();

                        if (!hasSetShiJian) {
                            riqi.setTiShiTvText(R.string.tishiriqi);
                        } else {
                            tijiaoshuju();
                        }
                    } else {
                        mudidishuru.setMudidiTiShiText(R.string.tishimudidi);
                        mudidishuru.mudidiFocus();
                    }

                }
            }
        }
    };

    /**
     * Adds a "Dest" array with one object per chosen destination, in list order. With no
     * destinations the key is left out entirely.
     */
    protected void getDest(JSONObject jsonP) throws JSONException {
        List<ERegions> tempList = mudidishuru.getBiaoqianData();
        if (tempList == null || tempList.isEmpty()) {
            return;
        }

        JSONArray destArray = new JSONArray();

        for (ERegions mudidi : tempList) {
            JSONObject mudidiJsonObj = new JSONObject();

            MudidiIds mudidiIds = getMudidiIds(mudidi, tempList);

            mudidiJsonObj.put("provinceid", mudidiIds.sheng);
            mudidiJsonObj.put("cityid", mudidiIds.shi);
            mudidiJsonObj.put("countyid", mudidiIds.xian );
            mudidiJsonObj.put("latitude", mudidi.getLat());
            mudidiJsonObj.put("longitude", mudidi.getLng());

            destArray.put(mudidiJsonObj);
        }

        jsonP.put("Dest", destArray);
    }

    /**
     * region_type chooses the level of the entry, 1, 2 or 3, and unset levels become "0". For
     * example, type 2 with region_id "12" and parent "3" gives province "3", city "12" and county
     * "0". For type 3 the province comes from the parent city's own entry in the same list. If
     * that parent is absent, sheng stays null. A non-numeric type throws NumberFormatException,
     * and any other number leaves all three fields null.
     */
    private MudidiIds getMudidiIds(ERegions mudidi, List<ERegions> tempList) {
        MudidiIds ids = new MudidiIds();

        int type = Integer.parseInt( mudidi.getRegion_type());

        switch (type) {
            case 1:
                ids.sheng = mudidi.getRegion_id();
                ids.shi = "0";
                ids.xian = "0";
                break;
            case 2:
                ids.sheng = mudidi.getParent_id();
                ids.shi = mudidi.getRegion_id();
                ids.xian = "0";
                break;
            case 3:
                ids.shi = mudidi.getParent_id();
                ids.xian = mudidi.getRegion_id();

                for (ERegions region : tempList) {
                    if (region.getRegion_id().equals(mudidi.getParent_id())) {
                        ids.sheng = region.getParent_id();
                        break;
                    }
                }
                break;
        }

        return ids;
    }

    /**
     * Holds the three ids of one destination. It is built fresh for each call, so nothing is
     * shared between destinations.
     */
    class MudidiIds {
        public String sheng;
        public String shi;
        public String xian;
    }

    /**
     * A JSONException is only printed, and the post still goes out with whatever fields were added
     * before it.
     */
    protected void tijiaoshuju() {
        if (! tijiaozhong) {
            tijiaozhong = true;

            JSONObject jsonP = new JSONObject();

            try {
                jsonP.put("name", mingcheng.getEdText());
                jsonP.put("description", miaoshu.getEdText());

                List<CheckBoxData> tagList = chuyoubiaoqian.getCheckedData();
                if (tagList != null) {
                    // Each tag is followed by a comma, so "a" and "b" give "a,b,". An empty
                    // checked list gives "", and a null list leaves "tag" out.
                    StringBuffer tagBuffer = new StringBuffer();
                    for (CheckBoxData tag : tagList) {
                        tagBuffer.append(tag.Name).append(",");
                    }
                    jsonP.put("tag", tagBuffer.toString());
                }

                jsonP.put("startdate", riqi.getKaiShiData());
                jsonP.put("enddate", riqi.getJieShuData());
                // The public switch is sent as the string "1" or "0".
                jsonP.put("ispublic", chuyougongkai.shifoudakai() ? "1" : "0");
                jsonP.put("memberid", CommonTools.getUser().getId());

                getDest(jsonP);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            GetDataManager.post("_c=Journey&_a=NewJourney", jsonP, new IVolleyResponse<EChuYou>() {
                @Override
                public void onResponse(EChuYou response) {
                    // Keeps the cached journey count in step without reloading it. It is skipped
                    // when nothing is cached.
                    JWodeChuYou jWodeChuYou = CommonTools.getJWodeChuYou();

                    if (jWodeChuYou != null) {
                        jWodeChuYou.setJourneyNum(jWodeChuYou.getJourneyNum() + 1);
                    }

                    // If the screen was left before the reply, there is no toast, no listener call
                    // and no navigation, and tijiaozhong stays true.
                    BaseAct activity = (BaseAct) getActivity();

                    if (activity != null) {
                        String chuyouId = response.getId();

                        XuToast.show(activity.getString(R.string.xinjianchuyouchenggong));

                        // The listeners are told before the activity finishes, while the form
                        // views still hold their values.
                        addChuyouLieItem(chuyouId);

                        Intent intent = new Intent(activity, ShengChengChuYouAct.class);
                        intent.putExtra("chuyouid",chuyouId);
                        intent.putExtra("memberid", CommonTools.getUser().getId());
                        activity.startActivity(intent);

                        activity.finish();
                    }

                }

                @Override
                public void onErrorListener(VolleyError error) {
                    tijiaozhong = false;
                }
            }, EChuYou.class, null);

        }


    }

    /**
     * Rebuilds the new journey locally from the form, with 0 loves and 1 member, so other lists
     * can show it without a new request.
     */
    protected void addChuyouLieItem(String chuyouId ) {
        EChuYou data = new EChuYou();
        data.setId(chuyouId);
        data.setName(mingcheng.getEdText());
        data.setStartDate(riqi.getKaiShiData());
        data.setEndDate(riqi.getJieShuData());
        data.setLoveNum(0);
        data.setJoinNum(1);

        List<ERegions> mudidiList = mudidishuru.getBiaoqianData();

        if (mudidiList != null) {
            StringBuilder mddSb = new StringBuilder();

            for (ERegions mudidi : mudidiList) {
                mddSb.append(mudidi.getRegion_name()).append(",");
            }

            // For example, "A" and "B" build "A,B," with length 4, which is trimmed to "A,B". An
            // empty list leaves length 0, and the place is not set.
            int length = mddSb.length();

            if (length > 1) {
                // drop the trailing comma
                data.setPlace(mddSb.substring(0, length - 1));
            }
        }

        // Every listener still held by the weak map gets the same data object.
        if (itemAddListeners != null) {
            for (IItemAddByLocalData l  : itemAddListeners.keySet()) {
                l.addItemByLocalData(data);
            }
        }

    }

}
