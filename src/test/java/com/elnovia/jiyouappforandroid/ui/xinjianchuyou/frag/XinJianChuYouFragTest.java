package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EMudidi;
import com.elnovia.jiyouappforandroid.entity.ERegions;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JChuyouXiangqing;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XinJianChuYouAct;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/**
 * The new-trip form posts its destinations as a nested "Dest" array in the JSON body of
 * Journey&NewJourney; the trip read back through Journey&GetJourneyInfo has every one of them.
 */
@RunWith(RobolectricTestRunner.class)
public class XinJianChuYouFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** A city row as MDDSRKView reads it from the regions table. */
    private static ERegions city(String id, String name, String lng, String lat) {
        ERegions r = new ERegions();
        r.setRegion_id(id);
        r.setParent_id("4");
        r.setRegion_type("2");
        r.setRegion_name(name);
        r.setLng(lng);
        r.setLat(lat);
        return r;
    }

    @Test
    public void newTripSendsEveryDestinationAndReadsBackWhole() throws Exception {
        JSONObject p = new JSONObject().put("email", "ming@example.com")
                .put("password", "e10adc3949ba59abbe56e057f20f883e").put("nickname", "小明");
        Reply<EUser> registered = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", p, registered, EUser.class, null);
        CommonTools.putUser(registered.await().response);

        XinJianChuYouAct act = Robolectric.buildActivity(XinJianChuYouAct.class).setup().get();
        XinJianChuYouFrag frag = act.mXinJianChuYou;
        idleUntil(() -> frag.chuyoubiaoqian.getData() != null);
        frag.mingcheng.setEdText("江南五日");
        frag.miaoshu.setEdText("看湖吃海鲜");
        frag.mudidishuru.addBiaoqianData(city("383", "杭州", "120.153576", "30.287459"));
        frag.mudidishuru.addBiaoqianData(city("384", "宁波", "121.549792", "29.868388"));
        frag.riqi.setKaiShiDate("2025-05-01");
        frag.riqi.setJieShuDate("2025-05-05");
        ((ViewGroup) frag.chuyoubiaoqian.findViewById(R.id.llayout_view_duohangshurukuang)).getChildAt(0).performClick();
        ((ViewGroup) act.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0).performClick();
        idleUntil(act::isFinishing);

        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals(ShengChengChuYouAct.class.getName(), next.getComponent().getClassName());
        // The request ShengChengChuYouFrag makes for the trip it opens.
        Reply<JChuyouXiangqing> info = new Reply<JChuyouXiangqing>();
        GetDataManager.get("_c=Journey&_a=GetJourneyInfo", new JSONObject()
                .put("journeyid", next.getStringExtra("chuyouid"))
                .put("memberid", CommonTools.getUser().getId()), info, JChuyouXiangqing.class, null);
        JChuyouXiangqing trip = info.await().response;

        assertEquals("江南五日", trip.getName());
        assertEquals("看湖吃海鲜", trip.getDescription());
        assertEquals("2025-05-01", trip.getStartdate());
        assertEquals("2025-05-05", trip.getEnddate());
        assertEquals("自驾,", trip.getTag());
        List<String> dests = new ArrayList<String>();
        for (EMudidi d : trip.getDests()) {
            dests.add(d.getCityId() + " " + d.getPlace() + " " + d.getLongitude() + " " + d.getLatitude());
        }
        assertEquals("[383 杭州 120.153576 30.287459, 384 宁波 121.549792 29.868388]", dests.toString());
    }
}
