package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.widget.LazyListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;


/**
 * The Square tab: GuangChangFrag hands the page it got from Journey&GetJourneyPageList to
 * AdapterGuangChang, whose ItemGuangChang rows show each trip.
 */
@RunWith(RobolectricTestRunner.class)
public class GuangChangFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static void newTrip(String memberId, String name, String cityId) throws Exception {
        JSONArray dest = new JSONArray().put(new JSONObject().put("provinceid", "4").put("cityid", cityId)
                .put("countyid", "0").put("latitude", "30.28").put("longitude", "120.15"));
        JSONObject p = new JSONObject().put("name", name).put("description", "周末").put("tag", "")
                .put("startdate", "2025-05-01").put("enddate", "2025-05-02").put("ispublic", "1")
                .put("memberid", memberId).put("Dest", dest);
        Reply<EChuYou> created = new Reply<EChuYou>();
        GetDataManager.post("_c=Journey&_a=NewJourney", p, created, EChuYou.class, null);
        created.await();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void squareShowsTheTripsOfTheFirstPage() throws Exception {
        Reply<EUser> registered = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "ming@example.com")
                .put("password", "e10adc3949ba59abbe56e057f20f883e").put("nickname", "小明"),
                registered, EUser.class, null);
        String memberId = registered.await().response.getId();
        newTrip(memberId, "西湖", "383");
        newTrip(memberId, "天一阁", "384");

        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        GuangChangFrag square = (GuangChangFrag) act.getSupportFragmentManager()
                .findFragmentByTag(GuangChangFrag.class.toString());
        idleUntil(() -> square.mAdapter != null);
        ListView list = ((LazyListView) square.getView().findViewById(R.id.list_refresh)).getRefreshableView();
        idleUntil(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);

        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof ItemGuangChang) {
                rows.add(text(row, R.id.chuyoumingcheng_tv_frag_guangchang) + " "
                        + text(row, R.id.didian_tv_frag_guangchang) + " "
                        + text(row, R.id.canyurenshu_tv_frag_guangchang) + " "
                        + text(row, R.id.xihuan_tv_frag_guangchang));
            }
        }
        assertEquals("[天一阁 宁波 1人 0, 西湖 杭州 1人 0]", rows.toString());
    }
}
