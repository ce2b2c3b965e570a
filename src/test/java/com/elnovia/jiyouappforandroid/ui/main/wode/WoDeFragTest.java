/*
 * Checks MainAct's Me tab and the screens its counts open, under Robolectric, with data seeded
 * through StandInTests requests before CommonTools.putUser stores the viewer. meTab builds
 * MainAct, opens the Me tab and waits for one count's text, which shows that the summary has
 * loaded. next takes the activity a click started, and listOf waits until that activity's list
 * reaches a row count. Each test seeds members, trips, likes, favourites or follows, opens a
 * count, and then checks the rows, paging through scrollToEnd and footer views, and the follow
 * button on a profile.
 */
package com.elnovia.jiyouappforandroid.ui.main.wode;

import static com.elnovia.jiyouappforandroid.StandInTests.call;
import static com.elnovia.jiyouappforandroid.StandInTests.count;
import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.list;
import static com.elnovia.jiyouappforandroid.StandInTests.member;
import static com.elnovia.jiyouappforandroid.StandInTests.names;
import static com.elnovia.jiyouappforandroid.StandInTests.next;
import static com.elnovia.jiyouappforandroid.StandInTests.scrollToEnd;
import static com.elnovia.jiyouappforandroid.StandInTests.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.FragmentTabsAdapter;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * The Me tab: its counts (Journey&GetMyJourneySummary) and the lists each count opens, a member's
 * profile (DuiFangFrag) and its follow button.
 */
@RunWith(RobolectricTestRunner.class)
public class WoDeFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /**
     * The order of the arguments matters: follow(a, b) raises a's following count and b's fan
     * count, as the mutual follows in the paging test show.
     */
    private static void follow(String from, String to) throws Exception {
        call("_c=Memberfans&_a=Add", new JSONObject().put("memberid", from).put("tomemberid", to));
    }

    private static String text(Activity act, int id) {
        // The view with this id must be a TextView, or the cast throws ClassCastException.
        return ((TextView) act.findViewById(id)).getText().toString();
    }

    /** MainAct on the Me tab, once its counts have come (its count with this id shows this). */
    private static MainAct meTab(int id, String shown) {
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.wode_tabs_view).performClick();
        // The click only queues the tab switch; idling the main looper lets the fragment attach
        // before the wait for its count text begins.
        shadowOf(act.getMainLooper()).idle();
        idleUntil(() -> text(act, id).equals(shown));
        return act;
    }

    /** The list of the activity a count or a row opened, once it holds count rows. */
    private static ListView listOf(Activity act, int count) {
        ListView list = list(act.getWindow().getDecorView());
        // Waiting for the row count, not just for the list, makes sure the answer for the first
        // page has been bound.
        idleUntil(() -> names(list).size() == count);
        return list;
    }

    @Test
    public void countsOpenMyTripsLikesAndFavourites() throws Exception {
        EUser me = member("you@example.com", "小游");
        String hong = member("hong@example.com", "小红").getId();
        String mine = trip(me.getId(), "游杭州", "383").getId();
        String hongs = trip(hong, "红游", "384").getId();
        Reply<JSONObject> photo = new Reply<JSONObject>();
        // The picture is posted through GetDataManager and its Reply is awaited, so its id is
        // known before the like that names it.
        GetDataManager.post("_c=Journeypicture&_a=UploadDestPhoto", new JSONObject().put("memberid", hong)
                .put("journeyid", hongs).put("cityid", "384"), photo, JSONObject.class, null);
        call("_c=Memberlove&_a=LikePicture", new JSONObject().put("memberid", me.getId())
                .put("pictureid", photo.await().response.getString("id")));
        call("_c=Memberlove&_a=LikeJourney", new JSONObject().put("memberid", me.getId())
                .put("journeyid", hongs));
        // One favourite names a city by cityid and the other an item by objectid, so each of the
        // favourites screen's two pages gets one row.
        call("_c=Favorite&_a=Add", new JSONObject().put("memberid", me.getId()).put("cityid", "383"));
        call("_c=Favorite&_a=Add", new JSONObject().put("memberid", me.getId()).put("objectid", "9001"));
        CommonTools.putUser(me);

        // Expected: one own trip, two likes (the picture and hong's trip), two favourites, and no
        // follows or fans.
        MainAct act = meTab(R.id.id_chuyou, "出游1");
        assertEquals("喜欢2 收藏2 关注0 粉丝0", text(act, R.id.id_xihuan) + " "
                + text(act, R.id.id_shoucang) + " " + text(act, R.id.id_guanzhu) + " " + text(act, R.id.id_fensi));

        act.findViewById(R.id.id_chuyou).performClick();
        ChuYouLieBiaoAct trips = next(act);
        ListView list = listOf(trips, 1);
        assertEquals("小游出游", text(trips, R.id.zhongjian_tv_headerview));
        assertEquals("[游杭州]", names(list).toString());
        list.getChildAt(0).performClick();
        Intent open = shadowOf(trips).getNextStartedActivity();
        assertEquals(mine, open.getStringExtra("chuyouid"));
        assertNull(open.getStringExtra("memberid")); // no owner's menu from a member's list

        act.findViewById(R.id.id_xihuan).performClick();
        WodeXiHuanAct likes = next(act);
        // The likes screen opens on its photo fragment, whose grid must hold the one liked picture
        // before the trips tab is chosen.
        GridView photos = StandInTests.first(likes.getSupportFragmentManager()
                .findFragmentByTag(WodeXiHuanZhaoPianFrag.class.toString()).getView(), GridView.class);
        idleUntil(() -> photos.getAdapter().getCount() == 1);
        likes.findViewById(R.id.youbian_tabs_top_mid).performClick();
        // Choosing the middle tab attaches the liked-trips fragment, so its view is looked up only
        // after the looper has idled.
        shadowOf(likes.getMainLooper()).idle();
        ListView liked = list(likes.getSupportFragmentManager()
                .findFragmentByTag(WodeXiHuanChuYouFrag.class.toString()).getView());
        idleUntil(() -> names(liked).size() == 1);
        assertEquals("[红游]", names(liked).toString());

        act.findViewById(R.id.id_shoucang).performClick();
        WodeShouCangAct favourites = next(act);
        FragmentTabsAdapter pages = (FragmentTabsAdapter) ((ViewPager) favourites.findViewById(R.id.pager))
                .getAdapter();
        ListView cities = list(pages.getItem(0).getView());
        ListView scenery = list(pages.getItem(1).getView());
        idleUntil(() -> names(cities).size() == 1 && names(scenery).size() == 1);
        assertEquals("[杭州] [西湖]", names(cities) + " " + names(scenery));
    }

    @Test
    public void followingAndFansListsLoadPastTheirFirstPage() throws Exception {
        EUser me = member("you@example.com", "小游");
        // Twenty-one mutual follows, one more than a page of 20, so both lists need a second page
        // to reach the last member.
        for (int i = 1; i <= 21; i++) {
            String other = member("g" + i + "@example.com", "游客" + i).getId();
            follow(me.getId(), other);
            follow(other, me.getId());
        }
        CommonTools.putUser(me);
        MainAct act = meTab(R.id.id_guanzhu, "关注21");
        assertEquals("粉丝21", text(act, R.id.id_fensi));

        act.findViewById(R.id.id_guanzhu).performClick();
        GuanZhuLieBiaoAct following = next(act);
        ListView list = listOf(following, 20);
        scrollToEnd(list);
        idleUntil(() -> names(list).size() == 21);
        // The 21st row arrives only after scrolling to the end, and it is 游客1, the earliest
        // follow, so rows run newest first.
        assertEquals("游客1", names(list).get(20));

        // Its "+" searches members by nickname.
        ((ViewGroup) following.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0).performClick();
        WodeSousuoYongHuAct search = next(following);
        // The search box is the second child of the header's first child, so a change to the
        // header layout moves it.
        EditText box = (EditText) ((ViewGroup) ((ViewGroup) search
                .findViewById(R.id.youbian_llayout_headerview)).getChildAt(0)).getChildAt(1);
        List<String> sent = StandInTests.sent();
        box.setText("游客1");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        box.setText("游客2"); // before the first answer: that one is not shown
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Both searches are sent, but only the answer to the later 游客2 may fill the list: the
        // three nicknames that contain it.
        idleUntil(() -> count(sent, "_a=Search") == 2);
        assertEquals("[游客2, 游客20, 游客21]", names(listOf(search, 3)).toString());

        act.findViewById(R.id.id_fensi).performClick();
        WodeFenSiAct fans = next(act);
        ListView fanList = listOf(fans, 20);
        scrollToEnd(fanList);
        idleUntil(() -> names(fanList).size() == 21);
        // The first fan is also followed by me, so the button on that row reads 已关注.
        assertEquals("已关注", ((TextView) fanList.getChildAt(0).findViewById(R.id.guanzhu)).getText()
                .toString());
    }

    @Test
    public void fansAndFavouritesStopLoadingAtAnEmptyPage() throws Exception {
        EUser me = member("you@example.com", "小游");
        // Twenty distinct city ids, one per favourite, so the destinations page gets exactly one
        // full page.
        String[] cities = "2 3 4 5 6 7 52 321 383 384 388 322 330 336 337 338 76 77 500 501".split(" ");
        // Twenty fans and twenty favourites, exactly one page of each, so page 2 of each list
        // comes back empty.
        for (int i = 0; i < 20; i++) {
            follow(member("g" + i + "@example.com", "游客" + i).getId(), me.getId());
            call("_c=Favorite&_a=Add", new JSONObject().put("memberid", me.getId()).put("cityid", cities[i]));
        }
        CommonTools.putUser(me);
        List<String> sent = StandInTests.sent();
        MainAct act = meTab(R.id.id_fensi, "粉丝20");
        act.findViewById(R.id.id_fensi).performClick();
        ListView fans = listOf(next(act), 20);
        scrollToEnd(fans);
        // Scrolling the fans list sends the request for page 2; once its empty answer is handled,
        // the list must have no footer left.
        idleUntil(() -> count(sent, "type=1&page=2") == 1);
        assertEquals(0, fans.getFooterViewsCount());

        act.findViewById(R.id.id_shoucang).performClick();
        WodeShouCangAct favourites = next(act);
        ListView places = list(((FragmentTabsAdapter) ((ViewPager) favourites.findViewById(R.id.pager))
                .getAdapter()).getItem(0).getView());
        idleUntil(() -> names(places).size() == 20);
        assertEquals(1, places.getFooterViewsCount()); // a full page: more may come
        scrollToEnd(places);
        idleUntil(() -> count(sent, "journeyTypeId=-1&page=2") == 1);
        // After the empty second page the footer is gone, so no further page is requested.
        assertEquals(0, places.getFooterViewsCount());
    }

    @Test
    public void profileUnfollowDropsItsRowAndOwnProfileHasNoFollowButton() throws Exception {
        EUser me = member("you@example.com", "小游");
        String hong = member("hong@example.com", "小红").getId();
        String ming = member("ming@example.com", "小明").getId();
        follow(me.getId(), hong);
        follow(me.getId(), ming);
        follow(ming, me.getId());
        CommonTools.putUser(me);
        MainAct act = meTab(R.id.id_guanzhu, "关注2");
        act.findViewById(R.id.id_guanzhu).performClick();
        GuanZhuLieBiaoAct following = next(act);
        ListView list = listOf(following, 2);
        // Rows come newest follow first, and ming was followed after hong.
        assertEquals("[小明, 小红]", names(list).toString());

        list.getChildAt(1).performClick();
        DuiFangAct profile = next(following);
        idleUntil(() -> text(profile, R.id.id_fensi).equals("粉丝1"));
        View button = profile.findViewById(R.id.wode_guanzhu);
        assertEquals(View.VISIBLE, button.getVisibility());
        assertEquals("已关注", text(profile, R.id.guanzhu));

        // Her fans list holds me; my own profile opened from there offers no follow button.
        profile.findViewById(R.id.id_fensi).performClick();
        WodeFenSiAct herFans = next(profile);
        ListView fanList = listOf(herFans, 1);
        // The row for the viewer in another member's fans list hides its follow control.
        assertEquals(View.GONE, fanList.getChildAt(0).findViewById(R.id.guanzhuview).getVisibility());
        fanList.getChildAt(0).performClick();
        DuiFangAct self = next(herFans);
        idleUntil(() -> text(self, R.id.id_fensi).equals("粉丝1"));
        assertEquals(View.GONE, self.findViewById(R.id.wode_guanzhu).getVisibility());

        // Unfollowing from the profile must reach the following list and the Me tab's count, which
        // belong to other activities that are still live.
        profile.findViewById(R.id.guanzhu).performClick();
        idleUntil(() -> "取消关注成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("关注", text(profile, R.id.guanzhu));
        assertEquals("[小明]", names(list).toString());
        assertEquals("关注1", text(act, R.id.id_guanzhu));
    }
}
