/*
 * Checks the itinerary arranger against the server. A trip is made through GetDataManager, three
 * points are added from their pages, and the arranger is opened from the trip screen's owner menu.
 * Its rows are then moved with DragSortListView calls and drop events like those a user's drags
 * produce. Each move waits for the app's toast and for the right pane to re-read its rows, so
 * every step sees the server's answer to the one before. The h1000dp qualifier gives a tall
 * screen, which leaves room for every row to be laid out, and getChildAt(row) relies on that.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.logIn;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.shown;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.tap;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.texts;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.XingqudianJieShaoAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan.ViewXingqudianMiaoShu;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.AnPaiXingChengAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.mobeta.android.dslv.DragSortListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerGlobal;

/**
 * The itinerary arranger (AnPaiXingChengAct) from a trip's owner menu against the stand-in: points
 * put in the pool from a point's page, sorted, dragged onto a day and from day to day, and flung out, each change
 * read back from the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class AnPaiXingChengFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** A point's page; with a trip id its add button adds to that trip, without it a dialog asks which. */
    private static void addFromPage(String poi, String chuyouid) {
        // Both extras are always set; a null chuyouid sends the page down the dialog path below.
        Intent intent = new Intent().putExtra("xingqudianid", poi).putExtra("chuyouid", chuyouid);
        Activity page = Robolectric.buildActivity(XingqudianJieShaoAct.class, intent).setup().get();
        // Waits until the description view shows, so the point has loaded before its add button is
        // pressed.
        shown(page, ViewXingqudianMiaoShu.class);
        if (chuyouid != null) {
            // With a trip id the add happens at once; tap presses the button and expects this
            // toast.
            tap(page, R.id.xingqudianadd, "添加到出游成功");
            return;
        }
        page.findViewById(R.id.xingqudianadd).performClick();
        // Idles so the dialog the click opens exists before it is looked up.
        shadowOf(page.getMainLooper()).idle();
        ListView trips = (ListView) views(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                v -> v instanceof ListView).get(0);
        // One row means the member's trip list has loaded; that row is the trip made in the test.
        idleUntil(() -> trips.getChildCount() == 1);
        // Clears earlier toasts so the wait below sees only the toast from this click.
        ShadowToast.reset();
        trips.performItemClick(trips.getChildAt(0), 0, 0);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** The rows of the arranger's right pane once they read want. */
    private static DragSortListView right(Activity act, String want) {
        // The first DragSortListView shown is the right pane.
        DragSortListView list = (DragSortListView) shown(act, DragSortListView.class).get(0);
        try {
            // Polls until the pane's text matches. On timeout the check is repeated as
            // assertEquals, so the failure shows the expected rows next to the actual ones.
            idleUntil(() -> texts(list).equals(want));
        } catch (AssertionError e) {
            assertEquals(want, texts(list));
        }
        return list;
    }

    @Test
    public void poolToDayThenReorderAndRemoveAreReadBack() throws Exception {
        logIn();
        Reply<EChuYou> created = new Reply<EChuYou>();
        // Creates the trip as the logged-in user, with one destination that carries coordinates.
        GetDataManager.post("_c=Journey&_a=NewJourney", new JSONObject().put("name", "杭州三日")
                .put("memberid", CommonTools.getUser().getId()).put("startdate", "2025-05-01")
                .put("enddate", "2025-05-03").put("Dest", new JSONArray().put(new JSONObject().put("cityid", "383")
                .put("latitude", "30.287459").put("longitude", "120.153576"))),
                created, EChuYou.class, null);
        String trip = created.await().response.getId();
        // The first point has no trip id, so it goes through the page's trip dialog; the other two
        // go straight to the trip. The pool keeps this order of adding.
        addFromPage("9001", null);
        addFromPage("9003", trip);
        addFromPage("9007", trip);

        // The owner's gear menu of the trip's page, item 1.
        Intent td = new Intent().putExtra("chuyouid", trip).putExtra("memberid", CommonTools.getUser().getId());
        ShengChengChuYouAct page = Robolectric.buildActivity(ShengChengChuYouAct.class, td).setup().get();
        ViewGroup title = (ViewGroup) page.findViewById(R.id.youbian_llayout_headerview);
        idleUntil(() -> title.getChildCount() > 0);
        // The gear is the last child of the header's right area; the wait above lets that area
        // fill in first.
        title.getChildAt(title.getChildCount() - 1).performClick();
        shadowOf(page.getMainLooper()).idle();
        // Menu item 1 starts the arranger. The intent it started is reused to build the arranger,
        // so it carries the extras the trip screen set.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent started = shadowOf(page).getNextStartedActivity();
        assertEquals(AnPaiXingChengAct.class.getName(), started.getComponent().getClassName());
        AnPaiXingChengAct act = Robolectric.buildActivity(AnPaiXingChengAct.class, started).setup().get();
        ListView days = (ListView) shown(act, ListView.class).get(0);
        // One preparation row plus one row for each of the three days.
        assertEquals(4, days.getChildCount());
        assertEquals("行前准备 Day1 05月01 Day2 05月02 Day3 05月03", texts(days).replaceAll("\\s+", " ").trim());
        DragSortListView pool = right(act, "西湖 楼外楼 宋城");

        // A sort sends the whole new order, which the pool reads back.
        pool.moveItem(0, 2);
        reopen(act, days, 0, "楼外楼 宋城 西湖");
        // Long-pressed and dropped on the Day2 row: scheduled on 05-02 and gone from the pool.
        drag(act, pool, 0, days, 2, "宋城 西湖");
        // The second drag again takes row 0, now 宋城, which leaves only 西湖 in the pool.
        drag(act, pool, 0, days, 2, "西湖");
        // Day2 lists both points in the order they were dropped.
        DragSortListView day2 = reopen(act, days, 2, "楼外楼 宋城");
        // From one day onto another: 宋城 moves to Day3.
        drag(act, day2, 1, days, 3, "楼外楼");
        // Day3 now holds 宋城 alone, and Day2 keeps only 楼外楼.
        DragSortListView day3 = reopen(act, days, 3, "宋城");
        // Flung out of a day: back at the pool's end; flung out of the pool: gone from the trip.
        fling(act, day3, "");
        // The pool now shows 宋城 back behind 西湖; flinging row 0 then removes 西湖 from the trip.
        fling(act, reopen(act, days, 0, "西湖 宋城"), "宋城");
        // Reads the trip's points straight from the server: 宋城 must still be there and 西湖 gone.
        String kept = StandInTests.post("_c=Journeyinterest&_a=GetJourneyInterestListByJourneyId",
                "journeyid", trip, "memberid", CommonTools.getUser().getId(), "page", 1, "pagecount", 20);
        assertTrue(kept, kept.contains("宋城") && !kept.contains("西湖"));
        // The trip's page shows the same itinerary: the point dropped on Day2 is on 05-02.
        View again = Robolectric.buildActivity(ShengChengChuYouAct.class, td).setup().get().getWindow().getDecorView();
        // Only Day2 lists a place, 楼外楼 under the trip's city, and Day3 follows with none. The
        // regex allows the spacing after each day label and any text around it.
        idleUntil(() -> texts(again).matches(".*行程 Day1 +2025-05-01 Day2 +2025-05-02 杭州 楼外楼 Day3 +2025-05-03 0 0 .*"));
    }

    /** Taps a row of the left column and waits for the right pane to read want. */
    private static DragSortListView reopen(Activity act, ListView days, int row, String want) {
        // The item click carries the row's position and adapter id, as a real tap would. Idling
        // runs the work the click posts before the pane is read.
        days.performItemClick(days.getChildAt(row), row, days.getItemIdAtPosition(row));
        shadowOf(act.getMainLooper()).idle();
        return right(act, want);
    }

    /** The right pane's first row flung out, which the stand-in confirms. */
    private static void fling(Activity act, DragSortListView list, String left) {
        ShadowToast.reset();
        // removeItem drives the list's remove handling the way a fling does, which sends the
        // request; the success toast marks the server's reply.
        list.removeItem(0);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        right(act, left);
    }

    /** A long press on a right-pane row, dropped on a row of the left column. */
    private static void drag(Activity act, ListView from, int at, ListView days, int row, String left) {
        // Cleared so that the clip data read after the long press can only come from this drag.
        ShadowWindowManagerGlobal.clearLastDragClipData();
        // Calls the long-click listener directly with position and id both set to at; the app
        // starts a drag from it, which records its ClipData.
        from.getOnItemLongClickListener().onItemLongClick(from, from.getChildAt(at), at, at);
        // The drop event carries that ClipData, which is all the day row receives about the drag.
        DragEvent drop = DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP)
                .setClipData(ShadowWindowManagerGlobal.getLastDragClipData()).build();
        ShadowToast.reset();
        // The event is dispatched to the target row's own view, so the row index chooses the day.
        days.getChildAt(row).dispatchDragEvent(drop);
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        // Moves from the pool to a day and from one day to another both answer with this toast.
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        right(act, left);
    }
}
