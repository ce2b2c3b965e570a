/*
 * Seeds members and trips through StandInTests, caches one member, and opens the Trips tab of
 * MainAct. The test reads the list rows, then clicks one to check the intent that opens the trip.
 */
package com.elnovia.jiyouappforandroid.ui.main.chuyou;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.list;
import static com.elnovia.jiyouappforandroid.StandInTests.member;
import static com.elnovia.jiyouappforandroid.StandInTests.names;
import static com.elnovia.jiyouappforandroid.StandInTests.trip;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Trips tab lists my trips (Journey&GetMyJourneyPageList); a row opens the trip as its owner.
 */
@RunWith(RobolectricTestRunner.class)
public class ChuYouFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void tripsTabListsMyTripsAndRowOpensItAsOwner() throws Exception {
        // Two trips of mine and one of another member, so the list must leave one out.
        EUser me = member("you@example.com", "小游");
        trip(me.getId(), "西湖", "383");
        String newest = trip(me.getId(), "天一阁", "384").getId();
        trip(member("ming@example.com", "小明").getId(), "别人的", "383");
        // A cached member lets the Trips tab open without a login and is whose trips the list asks
        // for.
        CommonTools.putUser(me);

        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.chuyou_tabs_view).performClick();
        shadowOf(act.getMainLooper()).idle();
        ListView list = list(act.getSupportFragmentManager()
                .findFragmentByTag(ChuYouFrag.class.toString()).getView());
        // Two rows rather than three shows the other member's trip was left out.
        idleUntil(() -> list.getChildCount() == 2);
        // The trip created later comes first.
        assertEquals("[天一阁, 西湖]", names(list).toString());
        View row = list.getChildAt(0);
        // The first line shows the start date and the trip's length in days; the place line shows
        // the city name for the trip's city id.
        assertEquals("2025-05-01    2天", text(row, R.id.chuyoushijian_tv_frag_chuyou));
        assertEquals("宁波", text(row, R.id.chuyoudidian_tv_frag_chuyou));

        row.performClick();
        ShadowActivity.IntentForResult open = shadowOf(act).getNextStartedActivityForResult();
        // Opened for a result with the fragment's own request code, carrying the newest trip's id
        // and the viewer's member id.
        assertEquals(ChuYouFrag.REQUEST_CODE_CHUYOUSHENGCHENG, open.requestCode);
        assertEquals(ShengChengChuYouAct.class.getName(), open.intent.getComponent().getClassName());
        assertEquals(newest, open.intent.getStringExtra("chuyouid"));
        assertEquals(me.getId(), open.intent.getStringExtra("memberid"));
    }
}
