/*
 * Checks the follow list on the invite-friends screen. Members and follows are seeded through
 * post, then the user walks from the new-trip form to the members screen and on to inviting
 * friends. The rows of the ListView in the fragment tagged with GuanZhuHaoYouLieBiaoFrag's class
 * string are read and tapped. StandInTests.sent keeps the requests so the invite's body can be
 * compared. A second test switches the TabHost between tabs and counts the visible empty-text
 * views.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.next;
import static com.elnovia.jiyouappforandroid.StandInTests.post;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.wode.DuiFangAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ChuYouChengYuanAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XinJianChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.YaoQingPengYouChuYouAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * From the trip form, members → invite friends; the Follow tab lists the members the user
 * follows (newest first), each row bound to its member, and its invite goes out for that member.
 */
@RunWith(RobolectricTestRunner.class)
public class GuanZhuHaoYouLieBiaoFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    @Test
    public void followTabListsFollowedMembersAndInvitesTheOneTapped() throws Exception {
        // Four members: 小明 follows 小红 and then 小刚, and no one follows 小李, so the list must hold
        // exactly two rows.
        EUser ming = StandInTests.member("ming@example.com", "小明");
        EUser hong = StandInTests.member("hong@example.com", "小红");
        EUser gang = StandInTests.member("gang@example.com", "小刚");
        StandInTests.member("li@example.com", "小李");
        post("_c=Memberfans&_a=Add", "memberid", ming.getId(), "tomemberid", hong.getId());
        post("_c=Memberfans&_a=Add", "memberid", ming.getId(), "tomemberid", gang.getId());
        CommonTools.putUser(ming);
        List<String> sent = StandInTests.sent();

        XinJianChuYouAct form = Robolectric.buildActivity(XinJianChuYouAct.class).setup().get();
        form.findViewById(R.id.yaoqingpengyou_frag_xinjianchuyou).performClick();
        ChuYouChengYuanAct members = next(form);
        members.findViewById(R.id.yaoqing_frag_chuyouchengyuan).performClick();
        YaoQingPengYouChuYouAct invite = next(members);
        // The fragment's tag is its class's toString, so the lookup must use that same form.
        ListView follows = StandInTests.first(invite.getSupportFragmentManager()
                .findFragmentByTag(GuanZhuHaoYouLieBiaoFrag.class.toString()).getView(), ListView.class);
        idleUntil(() -> follows.getChildCount() == 2);

        List<String> names = new ArrayList<String>();
        for (int i = 0; i < 2; i++) {
            names.add(((TextView) follows.getChildAt(i).findViewById(R.id.xingmingTv_item_chuyouchengyuan)).getText().toString());
        }
        // Newest follow first: 小刚 was followed after 小红.
        assertEquals("[小刚, 小红]", names.toString());
        // Row 1 is 小红; tapping its invite label sends the request for that member, and the toast
        // marks the reply.
        follows.getChildAt(1).findViewById(R.id.yaoqingTv_item_chuyouchengyuan).performClick();
        idleUntil(() -> "yaoqing".equals(ShadowToast.getTextOfLatestToast()));
        // Takes the last request recorded and strips everything up to the action name and the
        // space after it. What remains is the JSON body: inviter, invitee and type 1.
        assertEquals("{\"memberid\":\"" + ming.getId() + "\",\"tomemberid\":\"" + hong.getId() + "\",\"type\":\"1\"}",
                sent.get(sent.size() - 1).replaceAll(".*InviteFriend&_a=Add ", ""));
        // A tap elsewhere on the row opens that member's page, with the member id as an extra.
        follows.getChildAt(1).performClick();
        assertEquals(hong.getId(), StandInTests.<DuiFangAct>next(invite).getIntent().getStringExtra("memberid"));
    }

    /** The shown views under view that read text. */
    private static int shown(View view, String text) {
        ArrayList<View> found = new ArrayList<View>();
        view.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        int n = 0;
        for (View v : found) {
            n += v.isShown() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void weiboTabShowsItsEmptyTextAndTheFollowTabDoesNot() throws Exception {
        CommonTools.putUser(StandInTests.member("ming@example.com", "小明"));
        YaoQingPengYouChuYouAct invite = Robolectric.buildActivity(YaoQingPengYouChuYouAct.class).setup().get();
        TabHost tabs = (TabHost) invite.findViewById(android.R.id.tabhost);
        View content = invite.findViewById(R.id.realtabcontent);
        // Tab 1 has no rows and shows its empty text once.
        tabs.setCurrentTab(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown(content, "暂无数据"));
        // On tab 0 the same text must not be visible.
        tabs.setCurrentTab(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shown(content, "暂无数据"));
    }
}
