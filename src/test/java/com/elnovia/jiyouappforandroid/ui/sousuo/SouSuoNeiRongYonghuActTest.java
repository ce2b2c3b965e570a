package com.elnovia.jiyouappforandroid.ui.sousuo;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.list;
import static com.elnovia.jiyouappforandroid.StandInTests.member;
import static com.elnovia.jiyouappforandroid.StandInTests.names;
import static com.elnovia.jiyouappforandroid.StandInTests.next;
import static com.elnovia.jiyouappforandroid.StandInTests.trip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JChuYouChengYuan;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.main.wode.DuiFangAct;
import com.elnovia.jiyouappforandroid.ui.mudidi.ChengshiAct;
import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoNeiRongFrag;
import com.elnovia.jiyouappforandroid.ui.sousuo.frag.SouSuoYonghuFrag;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Search from the Square's title: trips by name or by the ids of the cities whose local name
 * matches (SouSuoNeiRongFrag), members by nickname (SouSuoYonghuFrag) with their follow buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class SouSuoNeiRongYonghuActTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /**
     * On MainAct this is the search entry; on the search screen it is a group whose second child
     * is the text box.
     */
    private static View titleChild(Activity act) {
        return ((ViewGroup) act.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0);
    }

    /**
     * Firing IME_ACTION_SEARCH on the box takes the same path as the keyboard's search key.
     */
    private static void search(SouSuoNeiRongYonghuAct act, String text) {
        EditText box = (EditText) ((ViewGroup) titleChild(act)).getChildAt(1);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * Depth-first search for a TextView with exactly this text and a click listener; returns the
     * first match in child order or null, so plain labels with the same text are skipped.
     */
    private static TextView tappable(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())
                && view.hasOnClickListeners()) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = tappable(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void searchFindsTripsByLocalCityIdsAndMembersWhoseRowsFollowThem() throws Exception {
        // Seeds the regions whose ids the trips below refer to.
        StandInTests.seedRegions();
        EUser me = member("you@example.com", "小游");
        String ming = member("ming@example.com", "小明").getId();
        String hong = member("hong@example.com", "小红").getId();
        trip(ming, "西湖", "383");
        trip(ming, "天一阁", "384");
        trip(hong, "杭州湾", "384");

        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        titleChild(main).performClick();
        // Logged out, the entry only toasts and starts nothing.
        assertEquals("请登录后再搜索", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
        // Storing the user is enough for the same MainAct to allow search, with no restart.
        CommonTools.putUser(me);
        titleChild(main).performClick();
        SouSuoNeiRongYonghuAct act = next(main);

        // "杭" names the local city 杭州 (383): its trip 西湖 is found by that id, 杭州湾 by its name.
        search(act, "杭");
        // Each tab's fragment is tagged with its class's toString.
        ListView trips = list(act.getSupportFragmentManager()
                .findFragmentByTag(SouSuoNeiRongFrag.class.toString()).getView());
        idleUntil(() -> names(trips).size() == 2);
        assertEquals("[杭州湾, 西湖]", names(trips).toString());
        // The city name inside a trip row is itself clickable and opens ChengshiAct with that
        // city's id.
        tappable(trips, "杭州").performClick();
        Intent city = shadowOf(act).getNextStartedActivity();
        assertEquals(ChengshiAct.class.getName(), city.getComponent().getClassName());
        assertEquals("383", city.getStringExtra("cityid"));

        // Switching tabs keeps the same box; later searches go to the user list.
        act.findViewById(R.id.youbian_tabs_top_mid).performClick();
        shadowOf(act.getMainLooper()).idle();
        ListView users = list(act.getSupportFragmentManager()
                .findFragmentByTag(SouSuoYonghuFrag.class.toString()).getView());
        search(act, "小");
        // The searching member's nickname also matches, but only the two others come back.
        idleUntil(() -> names(users).size() == 2);
        assertEquals("[小明, 小红]", names(users).toString());
        // The row first bound to 小明 now shows 小红: its button follows 小红.
        search(act, "小红");
        idleUntil(() -> names(users).equals(Arrays.asList("小红")));
        users.getChildAt(0).findViewById(R.id.guanzhu).performClick();
        idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Reply<JChuYouChengYuan> following = new Reply<JChuYouChengYuan>();
        GetDataManager.get("_c=Memberfans&_a=GetMemberFansPageList", new JSONObject()
                .put("memberid", me.getId()).put("type", 2).put("page", 1).put("pagecount", 20),
                following, JChuYouChengYuan.class, null);
        assertEquals(hong, following.await().response.getData().get(0).getId());

        // Tapping the row itself opens DuiFangAct for that member by memberid.
        users.getChildAt(0).performClick();
        Intent profile = shadowOf(act).getNextStartedActivity();
        assertEquals(DuiFangAct.class.getName(), profile.getComponent().getClassName());
        assertEquals(hong, profile.getStringExtra("memberid"));
    }
}
