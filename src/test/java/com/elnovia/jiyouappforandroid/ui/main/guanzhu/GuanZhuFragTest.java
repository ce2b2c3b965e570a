/*
 * Drives MainAct under Robolectric to check that the Following tab's list of followed members'
 * trips keeps up with follows made on member profiles. The test seeds three members, a trip for
 * each of two of them and one follow, stores the viewer with CommonTools.putUser, and opens the Me
 * tab so its follow count is loaded before it switches to the Following tab. toggleFollow builds a
 * separate DuiFangAct and presses its follow button. The later assertions then wait on the list
 * and the count that are already on screen, so both must update from the profile's change without
 * the tab being opened again.
 */
package com.elnovia.jiyouappforandroid.ui.main.guanzhu;

import static com.elnovia.jiyouappforandroid.StandInTests.call;
import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.list;
import static com.elnovia.jiyouappforandroid.StandInTests.member;
import static com.elnovia.jiyouappforandroid.StandInTests.names;
import static com.elnovia.jiyouappforandroid.StandInTests.trip;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.main.wode.DuiFangAct;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The Following tab lists the trips of the members I follow (Journey&GetFollowJourneyList) and
 * loads them again from the first page when a follow on a profile changes my cached counts.
 */
@RunWith(RobolectricTestRunner.class)
public class GuanZhuFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** A member's profile, as the member rows open it, with its follow button pressed. */
    private static void toggleFollow(EUser member, String toast) {
        // The profile takes the member to show from the memberid and name extras; both go on the
        // same Intent because putExtra returns it.
        Intent intent = new Intent().putExtra("memberid", member.getId());
        DuiFangAct profile = Robolectric.buildActivity(DuiFangAct.class, intent.putExtra("name", member.getNickName()))
                .setup().get();
        TextView button = (TextView) profile.findViewById(R.id.guanzhu);
        // Waits until the follow area is shown, which means the profile's data has arrived; a
        // click before that could act while the follow state is still unknown.
        idleUntil(() -> profile.findViewById(R.id.wode_guanzhu).isShown());
        button.performClick();
        // The toast is the only sign that the toggle's request has finished, so callers check the
        // list only after this wait.
        idleUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void followingTabShowsFollowedTripsAndReloadsFromFirstPageOnFollow() throws Exception {
        EUser me = member("you@example.com", "小游");
        EUser ming = member("ming@example.com", "小明");
        EUser hong = member("hong@example.com", "小红");
        trip(ming.getId(), "明游", "383");
        trip(hong.getId(), "红游", "384");
        call("_c=Memberfans&_a=Add", new JSONObject().put("memberid", me.getId())
                .put("tomemberid", hong.getId()));
        CommonTools.putUser(me);

        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.wode_tabs_view).performClick();
        shadowOf(act.getMainLooper()).idle();
        TextView following = (TextView) act.findViewById(R.id.id_guanzhu);
        // One follow, the one seeded toward hong, must be counted before the Following tab is
        // opened.
        idleUntil(() -> following.getText().toString().equals("关注1"));
        act.findViewById(R.id.guanzhu_tabs_view).performClick();
        shadowOf(act.getMainLooper()).idle();
        ListView list = list(act.getSupportFragmentManager()
                .findFragmentByTag(GuanZhuFrag.class.toString()).getView());
        idleUntil(() -> names(list).size() == 1);
        assertEquals("[红游]", names(list).toString());

        toggleFollow(ming, "关注成功");
        idleUntil(() -> names(list).size() == 2);
        // Two rows means ming's trip joined hong's without duplicating it, and hong's stays first.
        assertEquals(Arrays.asList("红游", "明游"), names(list));
        assertEquals("关注2", following.getText().toString());

        // Unfollowing hong must remove her trip from the list and bring the cached count back down
        // to one.
        toggleFollow(hong, "取消关注成功");
        idleUntil(() -> names(list).size() == 1);
        assertEquals("[明游]", names(list).toString());
        assertEquals("关注1", following.getText().toString());
    }
}
