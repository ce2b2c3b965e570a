/*
 * Seeds trips through StandInTests, opens MainAct on the Square tab, and reads the ListView inside
 * the LazyListView, whose children mix headers and a loading footer with ItemGuangChang rows.
 * square() waits for the fragment's adapter, after which the first page is in mData, and
 * scrollToEnd drives each further page load. The second test also plays the login screen that a
 * logged-out tap opens, and returns its result to MainAct, which then starts the trip.
 */
package com.elnovia.jiyouappforandroid.ui.main.guangchang;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.member;
import static com.elnovia.jiyouappforandroid.StandInTests.scrollToEnd;
import static com.elnovia.jiyouappforandroid.StandInTests.trip;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.DengLuZhuCeAct;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.QingChuShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.jiyouappforandroid.widget.LazyListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;


/**
 * The Square tab: GuangChangFrag hands the pages it gets from Journey&GetJourneyPageList to
 * AdapterGuangChang, whose ItemGuangChang rows show each trip and open it.
 */
@RunWith(RobolectricTestRunner.class)
public class GuangChangFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static GuangChangFrag square(MainAct act) {
        // Found by its class-name tag; the wait for the adapter also means the first page is in
        // mData, which the second test reads right away.
        GuangChangFrag square = (GuangChangFrag) act.getSupportFragmentManager()
                .findFragmentByTag(GuangChangFrag.class.toString());
        idleUntil(() -> square.mAdapter != null);
        return square;
    }

    private static ListView list(GuangChangFrag square) {
        // The pull-to-refresh view wraps a plain ListView, which carries the header and footer
        // views.
        return ((LazyListView) square.getView().findViewById(R.id.list_refresh)).getRefreshableView();
    }

    @Test
    public void squareShowsTheTripsOfTheFirstPage() throws Exception {
        String memberId = member("ming@example.com", "小明").getId();
        trip(memberId, "西湖", "383");
        trip(memberId, "天一阁", "384");

        ListView list = list(square(Robolectric.buildActivity(MainAct.class).setup().get()));
        // More children than headers plus one means at least two other views; with only two trips
        // there is no loading footer, so both rows are showing.
        idleUntil(() -> list.getChildCount() > list.getHeaderViewsCount() + 1);

        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only trip rows are read; header and footer views are skipped.
            if (row instanceof ItemGuangChang) {
                rows.add(text(row, R.id.chuyoumingcheng_tv_frag_guangchang) + " "
                        + text(row, R.id.didian_tv_frag_guangchang) + " "
                        + text(row, R.id.canyurenshu_tv_frag_guangchang) + " "
                        + text(row, R.id.xihuan_tv_frag_guangchang));
            }
        }
        // Newest first; each row reads name, city, number of people and likes.
        assertEquals("[天一阁 宁波 1人 0, 西湖 杭州 1人 0]", rows.toString());
    }

    @Test
    public void scrollingLoadsPagesUpToTotalAndLoggedOutRowOpensTripAfterLogin() throws Exception {
        String memberId = member("ming@example.com", "小明").getId();
        // 21 trips is one more than a page of 20, which forces a second page.
        for (int i = 1; i <= 21; i++) {
            trip(memberId, "游" + i, "383");
        }
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        GuangChangFrag square = square(act);
        ListView list = list(square);
        assertEquals(20, square.mData.size());
        assertEquals(1, list.getFooterViewsCount()); // "loading more" while 20 < 21

        scrollToEnd(list);
        // Reaching the end loads the second page, which holds the single remaining trip.
        idleUntil(() -> square.mData.size() == 21);
        scrollToEnd(list);
        // The second scroll finds nothing left to load, so the footer is removed.
        idleUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals(21, square.mData.size());

        // Logged out, the newest trip's row asks for the login first ...
        list.setSelection(0);
        idleUntil(() -> list.getChildCount() > list.getHeaderViewsCount());
        // A child's index is its adapter position minus the first visible position, and position
        // getHeaderViewsCount() is the first trip; with one header and the list at the top, that
        // is child 1.
        list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()).performClick();
        // No member is cached, so the tap starts the login screen with Square's own request code.
        ShadowActivity.IntentForResult login = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(MainAct.REQUEST_CODE_DENGLU_GUANGCHANG, login.requestCode);
        DengLuZhuCeAct denglu = Robolectric.buildActivity(DengLuZhuCeAct.class, login.intent).setup().get();
        ((QingChuShuRuKuangView) denglu.findViewById(R.id.yonghuming_shurukuangview_frag_denglu))
                .setEdText("ming@example.com");
        ((QingChuShuRuKuangView) denglu.findViewById(R.id.mima_shurukuangview_frag_denglu)).setEdText("123456");
        denglu.findViewById(R.id.denglu_tv_frag_denglu).performClick();
        idleUntil(denglu::isFinishing);

        // ... and then MainAct opens that trip.
        shadowOf(act).receiveResult(login.intent, Activity.RESULT_OK, shadowOf(denglu).getResultIntent());
        // After a successful login result MainAct starts the trip directly, not for a result.
        Intent trip = shadowOf(act).getNextStartedActivity();
        assertEquals(ShengChengChuYouAct.class.getName(), trip.getComponent().getClassName());
        // mData[0] is the newest trip, the row that was tapped.
        assertEquals(square.mData.get(0).getId(), trip.getStringExtra("chuyouid"));
        assertEquals(memberId, trip.getStringExtra("memberid"));
        assertEquals("2025-05-01", trip.getStringExtra("startdate"));
    }
}
