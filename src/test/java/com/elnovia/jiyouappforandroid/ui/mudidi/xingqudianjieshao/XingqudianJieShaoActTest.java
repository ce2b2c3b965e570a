/*
 * Exercises the point page, XingqudianJieShaoAct, in its two tabs: the overview, with its
 * description, pictures, map and favourite and been-there toggles, and the photo wall, which pages
 * through pictures from public trips at the point. The first test opens the page from a category
 * list, so the toggles' effect on that list's row can be checked after the page is destroyed. The
 * second builds the page straight from an intent and seeds trips with photo groups through
 * GetDataManager, awaiting each Reply before any step that needs its id. tab switches tabs by
 * clicking the indicator registered under a fragment class's toString.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.logIn;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.next;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.shown;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.tap;
import static com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TabHost;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.model.CameraPosition;
import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.JiYouMapView;
import com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiActTest;
import com.elnovia.jiyouappforandroid.ui.mudidi.XingqudiaLiebiaonAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan.HeaderXingqudianGaiLanPics;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan.ViewXingqudianMiaoShu;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.gailan.XingqudianGaiLanFrag;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian.ItemZhaoPianPuBuLiu;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudianjieshao.zhaopian.XingqudianZhaoPianPuBuLiuFrag;
import com.elnovia.jiyouappforandroid.ui.mudidi.xingqudiantupian.XQDTPXiangqingAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.view.ItemCongShouCangTianJia;
import com.handmark.pulltorefresh.library.PullToRefreshStaggeredGridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import staggeredgridview.StaggeredGridView;

/**
 * A point's page (XingqudianJieShaoAct) against the stand-in: the overview with its pictures, map
 * and toggles, whose changes reach the list it was opened from, and the photo wall page by page.
 */
@RunWith(RobolectricTestRunner.class)
public class XingqudianJieShaoActTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static void tab(XingqudianJieShaoAct act, Class<?> frag) {
        TabHost host = (TabHost) act.findViewById(android.R.id.tabhost);
        // The tab spec tag is the fragment class's toString, so the indicator is found by that
        // same string; idling then lets the switched fragment attach.
        shadowOf(shadowOf(host).getSpecByTag(frag.toString())).getIndicatorAsView().performClick();
        shadowOf(act.getMainLooper()).idle();
    }

    /** 杭州's 娱乐 list, as the city page's row opens it; then its one point, 宋城. */
    private static ActivityController<XingqudianJieShaoAct> openSongcheng(XingqudiaLiebiaonAct list) {
        shown(list, ItemCongShouCangTianJia.class).get(0).performClick();
        // next requires that XingqudianJieShaoAct was started and waits for its description view.
        return next(list, XingqudianJieShaoAct.class, ViewXingqudianMiaoShu.class);
    }

    @Test
    public void overviewShowsThePointOnItsMapAndTogglesReachTheList() throws Exception {
        logIn();
        // An empty JWodeChuYou is stored first; getFavoriteNum later reads this cached object,
        // which goes to 1 on the favourite and back to 0 on its removal.
        CommonTools.putJWodeChuYou(new JWodeChuYou());
        // These extras rebuild the list the city page's row opens, so its single point is reached
        // the same way.
        Intent kind = new Intent().putExtra("liudalei", 3).putExtra("cityid", "383").putExtra("place", "杭州")
                .putExtra("hastitleview", true);
        XingqudiaLiebiaonAct list = Robolectric.buildActivity(XingqudiaLiebiaonAct.class, kind).setup().get();
        // The row is kept so its counts can be read again after the point page is gone.
        View row = shown(list, ItemCongShouCangTianJia.class).get(0);
        ActivityController<XingqudianJieShaoAct> poi = openSongcheng(list);
        View overview = shown(poi.get(), ViewXingqudianMiaoShu.class).get(0);
        assertEquals("宋城 宋代风情的主题公园，晚上有《宋城千古情》演出。", texts(overview));
        assertEquals(1, shown(poi.get(), HeaderXingqudianGaiLanPics.class).size());
        AMap map = ((JiYouMapView) overview.findViewById(R.id.xingqudianditu)).getMap();
        CameraPosition camera = map.getCameraPosition();
        // The map must be centred on the point at zoom 16 with exactly one marker; comparing
        // coordinates at four decimals keeps small float differences from failing the test.
        assertEquals("30.1720 120.0930 16, 1 marker", String.format("%.4f %.4f %.0f, %d marker", camera.target.latitude,
                camera.target.longitude, camera.zoom, map.getMapScreenMarkers().size()));

        tap(poi.get(), R.id.xingqudianshoucang, "收藏成功");
        // The favourite raises the cached count at once, before the page is left.
        assertEquals(1, CommonTools.getJWodeChuYou().getFavoriteNum());
        tap(poi.get(), R.id.xingqudianquguo, "添加去过成功");
        // To the photos and back detaches the overview once more; the list still counts one.
        tab(poi.get(), XingqudianZhaoPianPuBuLiuFrag.class);
        tab(poi.get(), XingqudianGaiLanFrag.class);
        poi.pause().stop().destroy();
        // Destroying the page sends the new counts to the list, and the row then shows one
        // favourite and one been-there mark.
        idleUntil(() -> texts(row).equals("宋城 1人收藏 1人去过"));

        // Opened again: both marks come with their ids from the page's answer, which remove them.
        poi = openSongcheng(list);
        // The activated flag shows that the favourite came back marked in the reloaded answer.
        assertTrue(poi.get().findViewById(R.id.xingqudianshoucang).isActivated());
        tap(poi.get(), R.id.xingqudianshoucang, "取消收藏成功");
        assertEquals(0, CommonTools.getJWodeChuYou().getFavoriteNum());
        tap(poi.get(), R.id.xingqudianquguo, "取消去过成功");
        poi.pause().stop().destroy();
        idleUntil(() -> texts(row).equals("宋城 0人收藏 0人去过"));
    }

    /** A member's public trip with a photo group at 宋城 and n pictures in it; returns the trip id. */
    private static String trip(String member, String name, int n) throws Exception {
        Reply<EChuYou> created = new Reply<EChuYou>();
        GetDataManager.post("_c=Journey&_a=NewJourney", new JSONObject().put("name", name).put("memberid", member)
                .put("startdate", "2025-05-01").put("enddate", "2025-05-02").put("ispublic", "1")
                .put("Dest", new JSONArray().put(new JSONObject().put("cityid", "383"))), created, EChuYou.class, null);
        // await blocks until the Reply holds the new trip, so its id can name the photo group.
        String id = created.await().response.getId();
        Reply<String> group = new Reply<String>();
        GetDataManager.post("_c=Journeypicture&_a=CreatePhotoGroup", new JSONObject().put("journeyid", id)
                .put("memberid", member).put("objectid", "9007").put("startdate", "2025-05-02"), group, String.class, null);
        // Each of the n token requests for the group is awaited before the next, so all of them
        // are done in order before the method returns.
        for (int i = 0; i < n; i++) {
            Reply<JSONObject> token = new Reply<JSONObject>();
            GetDataManager.post("_c=Syscommon&_a=GetInterestQNToken", new JSONObject().put("groupid", group.await().response)
                    .put("memberid", member).put("width", 400).put("height", 300), token, JSONObject.class, null);
            token.await();
        }
        return id;
    }

    @Test
    public void photoWallLoadsPageByPageReloadsAndOpensAPhoto() throws Exception {
        logIn();
        Reply<EUser> hong = new Reply<EUser>();
        // The trips belong to a second member rather than to the one logIn stored, so the wall
        // shows another member's photos.
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "hong@example.com")
                .put("password", "e14fcd72fc01736928c70c08a0328de5").put("nickname", "小红"), hong, EUser.class, null);
        // The older trip gets 5 pictures and the newer one 20: a full first page from the newer
        // trip, then 5 on page 2, 25 in all.
        String older = trip(hong.await().response.getId(), "杭州一日", 5);
        String newer = trip(hong.response.getId(), "杭州三日", 20);

        // The page is built straight from the point's id and name, not through a list.
        Intent intent = new Intent().putExtra("xingqudianid", "9007").putExtra("xingqudianname", "宋城");
        XingqudianJieShaoAct poi = Robolectric.buildActivity(XingqudianJieShaoAct.class, intent).setup().get();
        tab(poi, XingqudianZhaoPianPuBuLiuFrag.class);
        // The newest first, 20 a page; the grid's end brings the next page (at once, if the first
        // page's cells are still short of a screen).
        idleUntil(() -> shown(poi, ItemZhaoPianPuBuLiu.class).size() >= 20);
        // All of the first 20 cells come from the newer trip, which shows the newest come first.
        assertEquals(20, shown(poi, ItemZhaoPianPuBuLiu.class).stream()
                .filter(cell -> texts(cell).startsWith("杭州三日")).count());
        StaggeredGridView grid = (StaggeredGridView) shown(poi, StaggeredGridView.class).get(0);
        // Scrolling down by one cell's height reaches the grid's end and requests page 2, which
        // brings the older trip's 5 pictures.
        grid.scrollTo(0, grid.getChildAt(0).getHeight());
        idleUntil(() -> shown(poi, ItemZhaoPianPuBuLiu.class).size() == 25);
        List<View> cells = shown(poi, ItemZhaoPianPuBuLiu.class);
        // The 25th cell, index 24, comes from the older trip and shows its trip name and its
        // group's start date.
        assertEquals("杭州一日 2025-05-02", texts(cells.get(24)));

        // A pull (from the top) reloads the first page.
        grid.scrollTo(0, 0);
        ((PullToRefreshStaggeredGridView) shown(poi, PullToRefreshStaggeredGridView.class).get(0)).setRefreshing();
        // The reload replaces the cells instead of appending, so the count falls from 25 back to
        // one page of 20.
        idleUntil(() -> shown(poi, ItemZhaoPianPuBuLiu.class).size() == 20);

        // A photo of another trip opens the viewer on it, with the way to its trip.
        shown(poi, ItemZhaoPianPuBuLiu.class).get(0).performClick();
        // The viewer gets the point id 9007, the newer trip's id (its cells come first), a numeric
        // picture id, and youtitle set to true.
        Intent viewer = shadowOf(poi).getNextStartedActivity();
        assertEquals(XQDTPXiangqingAct.class.getName(), viewer.getComponent().getClassName());
        assertTrue(viewer.getBooleanExtra("youtitle", false));
        assertEquals("9007", viewer.getStringExtra("interestid"));
        assertEquals(newer, viewer.getStringExtra("journeyid"));
        assertTrue(viewer.getStringExtra("imgid").matches("\\d+"));

        // Both trips deleted, a pull empties the wall.
        StandInTests.post("_c=Journey&_a=Delete", "id", older, "memberid", hong.response.getId());
        StandInTests.post("_c=Journey&_a=Delete", "id", newer, "memberid", hong.response.getId());
        ((PullToRefreshStaggeredGridView) shown(poi, PullToRefreshStaggeredGridView.class).get(0)).setRefreshing();
        // The check searches the grid directly instead of calling shown, which waits for at least
        // one match and would never return on an empty wall.
        idleUntil(() -> ChengshiActTest.views(grid, ItemZhaoPianPuBuLiu.class::isInstance).isEmpty());
    }
}
