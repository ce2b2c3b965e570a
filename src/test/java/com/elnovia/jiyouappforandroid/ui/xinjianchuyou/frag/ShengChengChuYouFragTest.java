/*
 * Tests the trip screen ShengChengChuYouAct. trip seeds a full trip through post, tab and tapRow
 * open it from a MainAct list, and menu drives the owner's gear menu by item index (0 edit, 3
 * cover, 4 delete). The first test reads the screen as a non-owner and then as the owner. The
 * second edits the trip, sets its cover and deletes it, checking after each change that the Trips
 * list's adapter follows. The remaining tests cover a trip deleted before it opens, a second cover
 * tap before the reply, and the screen being recreated with the menu open.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.next;
import static com.elnovia.jiyouappforandroid.StandInTests.post;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.entity.EDests;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.EXingqudian;
import com.elnovia.jiyouappforandroid.interfaces.IChuyouFengmianListener;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.JiYouMapView;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.AdapterChuYou;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.ChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.main.guangchang.GuangChangFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.BianJiChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.SheZhiChuYouFengMianAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * The trip screen (TD) as a Square or Trips row opens it, and the owner's menu there:
 * edit, set the cover from the trip's photos, delete; the Trips list follows each change.
 */
@RunWith(RobolectricTestRunner.class)
public class ShengChengChuYouFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** owner's trip to 杭州, 2025-05-01 to 05-02, 西湖 on day 1 with a photo; liked and commented on by fan. */
    static String trip(String owner, String fan) throws Exception {
        // One destination with region ids and coordinates; the map test reads its latitude back.
        JSONArray dest = new JSONArray().put(new JSONObject().put("provinceid", "31").put("cityid", "383")
                .put("countyid", "0").put("latitude", "30.287459").put("longitude", "120.153576"));
        // NewJourney answers with the trip as JSON, and its Id field is the new trip's id.
        String id = new JSONObject(post("_c=Journey&_a=NewJourney", "name", "江南五日", "description", "看湖吃海鲜",
                "tag", "自驾,", "startdate", "2025-05-01", "enddate", "2025-05-02", "ispublic", "1",
                "memberid", owner, "Dest", dest)).getString("Id");
        // Adds point 9001 to the pool; the answer is the pool entry's id, which the next call
        // schedules on the trip's first day.
        String ji = post("_c=Journeyinterest&_a=AddJourneyInterest", "interestid", "9001", "journeyid", id, "memberid", owner);
        post("_c=Journeyinterest&_a=ArrageInterestToJourney", "id", ji, "startdate", "2025-05-01");
        // A photo group for the same point and day; the single token request after it puts one
        // photo into the group.
        String group = post("_c=Journeypicture&_a=CreatePhotoGroup", "journeyid", id, "memberid", owner,
                "objectid", "9001", "startdate", "2025-05-01");
        post("_c=Syscommon&_a=GetInterestQNToken", "groupid", group, "memberid", owner);
        // The fan's like and comment give the screen one like and one comment to show.
        post("_c=Memberlove&_a=LikeJourney", "memberid", fan, "journeyid", id);
        post("_c=Comment&_a=SaveJourneyComment", "memberid", fan, "journeyid", id, "content", "好玩吗");
        return id;
    }

    /** The list of a MainAct tab, after tapping its indicator. */
    static ListView tab(MainAct main, int indicator, Class<?> frag) {
        // Taps the tab indicator and idles so the fragment is attached; the fragment is found by
        // its class's toString tag.
        main.findViewById(indicator).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return StandInTests.list(main.getSupportFragmentManager().findFragmentByTag(frag.toString()).getView());
    }

    /** Taps the row showing name in list. */
    static void tapRow(ListView list, String name) {
        // The list fills from a request, so this waits until some row shows name and then clicks
        // that row.
        idleUntil(() -> row(list, name) != null);
        row(list, name).performClick();
    }

    /**
     * Returns the first laid-out row with a descendant whose text contains name, or null; rows
     * that are not laid out are never searched.
     */
    static View row(ListView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<View>();
            list.getChildAt(i).findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static ViewGroup titleRight(Activity act) {
        // The header's right-hand area holds the gear for the trip's owner and stays empty for
        // anyone else.
        return (ViewGroup) act.findViewById(R.id.youbian_llayout_headerview);
    }

    /** The owner's menu: taps the gear and then item. */
    private static void menu(ShengChengChuYouAct act, int item) {
        // Child 0 is the gear. After idling, the latest dialog is the menu, and its item is
        // clicked by position with a null view.
        titleRight(act).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, item, item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity act, int id) {
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    @Test
    public void tripShowsDaysPlacesPhotosMembersCountsAndTheMenuOnlyToItsOwner() throws Exception {
        StandInTests.seedRegions();
        EUser ming = StandInTests.member("ming@example.com", "小明");
        EUser hong = StandInTests.member("hong@example.com", "小红");
        String id = trip(ming.getId(), hong.getId());

        CommonTools.putUser(hong);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        tapRow(tab(main, R.id.guangchang_tabs_view, GuangChangFrag.class), "江南五日");
        ShengChengChuYouAct act = next(main);
        ExpandableListView days = (ExpandableListView) act.findViewById(R.id.expandablelistview);
        idleUntil(() -> days.getExpandableListAdapter() != null);
        // 小红 is not the owner, so no gear is added.
        assertEquals(0, titleRight(act).getChildCount());

        // Title, description, first liker's name, like count, comment count and like state; 小红
        // liked this trip, so the like view is selected.
        assertEquals("江南五日 看湖吃海鲜 小明 1 1 true", text(act, R.id.zhongjian_tv_headerview) + " "
                + text(act, R.id.miaoshu_frag_shengchengchuyou) + " " + text(act, R.id.tv_xihuan_xingming_0) + " "
                + text(act, R.id.xihuan_view) + " " + text(act, R.id.pinglun_view) + " "
                + act.findViewById(R.id.xihuan_view).isSelected());
        List<String> itinerary = new ArrayList<String>();
        ExpandableListAdapter adapter = days.getExpandableListAdapter();
        // Groups are day labels, children are each day's cities (EDests), and each city lists its
        // points. For each point, the check confirms that the first photo's URL sits under this
        // trip's folder on the server.
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            itinerary.add((String) adapter.getGroup(g));
            for (int c = 0; c < adapter.getChildrenCount(g); c++) {
                EDests city = (EDests) adapter.getChild(g, c);
                itinerary.add(city.getCityName());
                for (EXingqudian poi : city.getInterests()) {
                    itinerary.add(poi.getName() + " " + poi.getPics().getData().get(0).getURL()
                            .startsWith("http://127.0.0.1:18081/xingqudian/" + id + "/"));
                }
            }
        }
        // Day1 lists the city and 西湖 with its photo; Day2 has no city.
        assertEquals("[Day1  2025-05-01, 杭州, 西湖 true, Day2  2025-05-02]",
                itinerary.toString());
        JiYouMapView map = (JiYouMapView) act.findViewById(R.id.bmapView);
        // The first map marker is the destination city, at the latitude given in trip.
        assertEquals("杭州 30.287459", map.getMap().getMapScreenMarkers().get(0).getTitle() + " "
                + map.getMap().getMapScreenMarkers().get(0).getPosition().latitude);

        CommonTools.putUser(ming);
        // A fresh MainAct as 小明, the owner, whose trip screen shows exactly one gear.
        main = Robolectric.buildActivity(MainAct.class).setup().get();
        tapRow(tab(main, R.id.chuyou_tabs_view, ChuYouFrag.class), "江南五日");
        assertEquals(1, titleRight(StandInTests.<ShengChengChuYouAct>next(main)).getChildCount());
    }

    @Test
    public void ownerEditsSetsTheCoverAndDeletesAndTheTripsListFollows() throws Exception {
        StandInTests.seedRegions();
        EUser ming = StandInTests.member("ming@example.com", "小明");
        trip(ming.getId(), StandInTests.member("hong@example.com", "小红").getId());
        // A second trip for 小明, with no point and no photo.
        post("_c=Journey&_a=NewJourney", "name", "空行程", "description", "无图", "startdate", "2025-06-01",
                "enddate", "2025-06-01", "memberid", ming.getId());
        CommonTools.putUser(ming);
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ListView trips = tab(main, R.id.chuyou_tabs_view, ChuYouFrag.class);

        // No photos, no cover screen.
        tapRow(trips, "空行程");
        ShengChengChuYouAct act = next(main);
        idleUntil(() -> ((ExpandableListView) act.findViewById(R.id.expandablelistview)).getExpandableListAdapter() != null);
        // Item 3 sets the cover; with no photos it only shows a toast and opens nothing.
        menu(act, 3);
        assertEquals("请先上传图片再设置封面", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());

        // The trip's one photo becomes its cover, in the list too.
        tapRow(trips, "江南五日");
        ShengChengChuYouAct td = next(main);
        idleUntil(() -> ((ExpandableListView) td.findViewById(R.id.expandablelistview)).getExpandableListAdapter() != null);
        menu(td, 3);
        SheZhiChuYouFengMianAct cover = next(td);
        // The photos reach the cover screen as the data extra; the first one is the trip's only
        // photo.
        String photo = cover.getIntent().getStringArrayListExtra("data").get(0);
        GridView grid = StandInTests.first(cover.findViewById(android.R.id.content), GridView.class);
        idleUntil(() -> grid.getChildCount() == 1);
        // Selects the only photo, then confirms with the header button; the screen finishes once
        // the server answers.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        titleRight(cover).getChildAt(0).performClick();
        idleUntil(cover::isFinishing);
        // The 江南五日 entry sits at position 1 of the Trips adapter here, and its photo must become
        // the chosen URL without the test reloading the list.
        idleUntil(() -> photo.equals(((AdapterChuYou) trips.getAdapter())
                .getData().get(1).getPhoto()));

        // The form comes filled in; the new name reaches the server and the list.
        menu(td, 0);
        BianJiChuYouAct edit = next(td);
        BianJiChuYouFrag form = (BianJiChuYouFrag) edit.getSupportFragmentManager().findFragmentByTag("BianJiChuYouAct");
        // The tag list fills last, so once it has a checked tag the whole form has loaded.
        idleUntil(() -> form.chuyoubiaoqian.getCheckedData() != null && !form.chuyoubiaoqian.getCheckedData().isEmpty());
        // Name, start and end dates, destination and tag all come prefilled from the trip.
        assertEquals("江南五日 2025-05-01 2025-05-02 杭州 自驾", form.mingcheng.getEdText() + " " + form.riqi.getKaiShiData()
                + " " + form.riqi.getJieShuData() + " " + form.mudidishuru.getBiaoqianData().get(0).getRegion_name()
                + " " + form.chuyoubiaoqian.getCheckedData().get(0).Name);
        form.mingcheng.setEdText("江南七日");
        // The header button saves, and the screen finishes after the server's reply.
        titleRight(edit).getChildAt(0).performClick();
        idleUntil(edit::isFinishing);
        assertEquals("编辑出游成功", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> row(trips, "江南七日") != null);
        ((AdapterChuYou) trips.getAdapter()).notifyDataSetChanged(); // a later layout keeps it
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(row(trips, "江南七日"));
        // The edit opened a fresh trip screen, which must show the new name in its title.
        ShengChengChuYouAct again = next(edit);
        idleUntil(() -> text(again, R.id.zhongjian_tv_headerview).equals("江南七日"));

        // Cancel keeps the trip, OK deletes it from the server and the list.
        menu(again, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.isFinishing());
        menu(again, 4);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // OK deletes: the screen closes, and the Trips list drops the row and keeps only 空行程.
        idleUntil(again::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        idleUntil(() -> row(trips, "江南七日") == null && trips.getAdapter().getCount() == 1);
        // The server's trip list for 小明 holds 空行程 and no 江南 trip.
        String left = post("_c=Journey&_a=GetMyJourneyPageList", "memberid", ming.getId(), "page", 1, "pagecount", 20);
        assertTrue(left, left.contains("空行程") && !left.contains("江南"));
    }

    @Test
    public void aTripGoneFromTheServerStopsTheProgressAndOffersNothingToEdit() throws Exception {
        EUser ming = StandInTests.member("ming@example.com", "小明");
        String id = trip(ming.getId(), StandInTests.member("hong@example.com", "小红").getId());
        // The trip is deleted on the server before the screen opens, so its load fails.
        post("_c=Journey&_a=Delete", "id", id);
        CommonTools.putUser(ming);
        ShengChengChuYouAct act = Robolectric.buildActivity(ShengChengChuYouAct.class,
                new Intent().putExtra("chuyouid", id).putExtra("memberid", ming.getId())).setup().get();
        idleUntil(() -> ShadowToast.showedToast("出游不存在"));
        // The failed load still hides the progress bar.
        assertEquals(View.GONE, act.findViewById(R.id.progressbar).getVisibility());
        // The edit item starts nothing for a trip that did not load.
        menu(act, 0);
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void theCoverToldIsThePostedOneThoughAnotherIsTappedBeforeTheReply() throws Exception {
        EUser ming = StandInTests.member("ming@example.com", "小明");
        String id = trip(ming.getId(), StandInTests.member("hong@example.com", "小红").getId());
        CommonTools.putUser(ming);
        final List<String> told = new ArrayList<String>();
        // Records each cover URL announced through ChuyouTupianGridFrag's static listener list.
        IChuyouFengmianListener listener = (chuyouId, url) -> told.add(url);
        ChuyouTupianGridFrag.addChuyouChangedListener(listener);
        ArrayList<String> urls = new ArrayList<String>();
        urls.add("http://127.0.0.1:18081/a.jpg");
        urls.add("http://127.0.0.1:18081/b.jpg");
        SheZhiChuYouFengMianAct cover = Robolectric.buildActivity(SheZhiChuYouFengMianAct.class,
                new Intent().putStringArrayListExtra("data", urls).putExtra("chuyouid", id)).setup().get();
        GridView grid = StandInTests.first(cover.findViewById(android.R.id.content), GridView.class);
        idleUntil(() -> grid.getChildCount() == 2);
        // Photo a is chosen and confirmed, then photo b is tapped before the reply comes back.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        titleRight(cover).getChildAt(0).performClick();
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        idleUntil(cover::isFinishing);
        // Only the posted choice, a, is announced, and only once.
        assertEquals("[" + urls.get(0) + "]", told.toString());
    }

    @Test
    public void ownersMenuShownWhileTheScreenTurnsLeavesTheTripOpen() throws Exception {
        StandInTests.seedRegions();
        EUser ming = StandInTests.member("ming@example.com", "小明");
        String id = trip(ming.getId(), StandInTests.member("hong@example.com", "小红").getId());
        CommonTools.putUser(ming);
        ActivityController<ShengChengChuYouAct> td = Robolectric.buildActivity(ShengChengChuYouAct.class,
                new Intent().putExtra("chuyouid", id).putExtra("memberid", ming.getId())).setup();
        // Waits for the gear, which shows the trip has loaded for its owner.
        idleUntil(() -> titleRight(td.get()).getChildCount() == 1);
        titleRight(td.get()).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Recreates the activity while the menu dialog is up; the new activity must stay open.
        td.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(td.get().isFinishing());
    }
}
