/*
 * Tests the trip's likes and comments as a member clicks through them. A trip made by
 * ShengChengChuYouFragTest.trip is opened from MainAct's trip tab, and its like button is tapped.
 * The comment screen, then the likers screen, is opened from there, and long presses are tried on
 * comments. StandInTests.sent is taken after seeding, so counts of LikeJourney or
 * SaveJourneyComment show only the requests the taps produced. The second test holds the request
 * queue while the comment screen is torn down, so the reply arrives after destroy.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou.frag;

import static com.elnovia.jiyouappforandroid.StandInTests.count;
import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static com.elnovia.jiyouappforandroid.StandInTests.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.comm.ItemPinglun;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.QingChuShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.ChuYouFrag;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ChuyouPinglunAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.ShengChengChuYouAct;
import com.elnovia.jiyouappforandroid.ui.xinjianchuyou.XihuanChuyouDeRenAct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;


/**
 * From the trip screen: like and unlike (counts move by one, taps while one is pending
 * are dropped), comment (blank text ignored; the list reloads from its first page), likers, and a
 * long press deleting one's own comment only.
 */
@RunWith(RobolectricTestRunner.class)
public class ChuyouPinglunFragTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Keeps only ItemPinglun children, so other child views never count as comments; only rows
     * laid out at that moment are seen.
     */
    private static List<ItemPinglun> rows(ListView list) {
        List<ItemPinglun> rows = new ArrayList<ItemPinglun>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i) instanceof ItemPinglun) {
                rows.add((ItemPinglun) list.getChildAt(i));
            }
        }
        return rows;
    }

    /** "name：content" of each comment row shown. */
    private static String shown(ListView list) {
        List<String> out = new ArrayList<String>();
        for (ItemPinglun row : rows(list)) {
            out.add(text(row, R.id.item_pinglun_mc) + text(row, R.id.item_pinglun_content));
        }
        // List.toString gives the "[a, b]" form that the assertions spell out.
        return out.toString();
    }

    @Test
    public void likeCommentSeeLikersAndDeleteOwnComment() throws Exception {
        // Two members: the trip belongs to 小明 and carries 小红's like and comment, so the screen
        // starts at one like.
        EUser ming = StandInTests.member("ming@example.com", "小明");
        EUser hong = StandInTests.member("hong@example.com", "小红");
        ShengChengChuYouFragTest.trip(ming.getId(), hong.getId());
        CommonTools.putUser(ming);
        // Taken after seeding, so the seeding's own LikeJourney and SaveJourneyComment are not
        // counted.
        List<String> sent = StandInTests.sent();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        ShengChengChuYouFragTest.tapRow(ShengChengChuYouFragTest.tab(main, R.id.chuyou_tabs_view, ChuYouFrag.class), "江南五日");
        ShengChengChuYouAct td = next(main);
        TextView like = (TextView) td.findViewById(R.id.xihuan_view);
        idleUntil(() -> like.getText().toString().equals("1"));

        // One request for two quick taps; the count goes up by one and back.
        like.performClick();
        like.performClick();
        idleUntil(() -> like.getText().toString().equals("2"));
        // Toast, selected state and request count go into one string, so a failure shows all
        // three: the count went 1 → 2 with one LikeJourney sent.
        assertEquals("喜欢成功 true 1", ShadowToast.getTextOfLatestToast() + " " + like.isSelected() + " "
                + count(sent, "LikeJourney"));
        // A tap on a liked trip unlikes it, and the count goes 2 → 1.
        like.performClick();
        idleUntil(() -> like.getText().toString().equals("1"));
        assertEquals("取消喜欢成功 false", ShadowToast.getTextOfLatestToast() + " " + like.isSelected());
        // Liked again, so the comment screen opens with its like selected and two likers.
        like.performClick();
        idleUntil(() -> like.isSelected());

        // Blank text is not sent; a comment reloads the list, newest first.
        td.findViewById(R.id.pinglun_view).performClick();
        ChuyouPinglunAct comments = next(td);
        // The fragment is found by ChuyouPinglunAct.TAG; its mPinglunView holds the comment-count
        // text.
        ChuyouPinglunFrag frag = (ChuyouPinglunFrag) comments.getSupportFragmentManager().findFragmentByTag(ChuyouPinglunAct.TAG);
        ListView list = StandInTests.list(frag.getView());
        // At first the seeded comment from 小红 is the only row.
        idleUntil(() -> rows(list).size() == 1);
        assertEquals("2人喜欢 1条评论 [小红：好玩吗] true", text(comments.getWindow().getDecorView(), R.id.xihuanrenshu) + " "
                + frag.mPinglunView.getText() + " " + shown(list) + " " + comments.findViewById(R.id.pinglun_xihuan_view).isSelected());
        QingChuShuRuKuangView input = (QingChuShuRuKuangView) comments.findViewById(R.id.pinglun_shuruview);
        // Three spaces count as blank: this send makes no request, which the count of 1 below
        // proves.
        input.setEdText("   ");
        comments.findViewById(R.id.pinglun_fasong_view).performClick();
        input.setEdText("很好玩");
        comments.findViewById(R.id.pinglun_fasong_view).performClick();
        idleUntil(() -> rows(list).size() == 2);
        // The input is empty after sending (nothing appears between the toast and the count). The
        // new comment comes first after the reload, and the trip screen's comment count has moved
        // to 2 as well.
        assertEquals("发送成功 1 2条评论 [小明：很好玩, 小红：好玩吗] 2", ShadowToast.getTextOfLatestToast() + input.getEdText()
                + " " + count(sent, "SaveJourneyComment") + " " + frag.mPinglunView.getText() + " " + shown(list)
                + " " + text(td.getWindow().getDecorView(), R.id.pinglun_view));

        // The likers, newest like first.
        comments.findViewById(R.id.xihuanrenshu).performClick();
        XihuanChuyouDeRenAct likers = next(comments);
        ListView likerList = StandInTests.list(likers.getWindow().getDecorView());
        idleUntil(() -> likerList.getChildCount() == 2);
        // 小明 liked last, so 小明 comes first.
        assertEquals("小明 小红", text(likerList.getChildAt(0), R.id.xingmingTv_item_chuyouchengyuan) + " "
                + text(likerList.getChildAt(1), R.id.xingmingTv_item_chuyouchengyuan));

        // Another's comment offers nothing; one's own goes after OK.
        Dialog before = ShadowDialog.getLatestDialog();
        // Row 1 is 小红's comment. The long press is handled (it returns true), yet the latest
        // dialog is still the one taken before, so none opened.
        assertTrue(rows(list).get(1).performLongClick());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // Row 0 is 小明's own comment; OK in its dialog sends the delete.
        rows(list).get(0).performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idleUntil(() -> "删除评论成功".equals(ShadowToast.getTextOfLatestToast()));
        // Idles once more so the work queued after the toast has run before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Back to 小红's single comment, and the trip screen's count follows.
        assertEquals("1条评论 [小红：好玩吗] 1", frag.mPinglunView.getText() + " " + shown(list) + " " + text(td.getWindow().getDecorView(), R.id.pinglun_view));
    }

    @Test
    public void leavingTheCommentsBeforeTheirReplyCrashesNothing() throws Exception {
        EUser ming = StandInTests.member("ming@example.com", "小明");
        String id = ShengChengChuYouFragTest.trip(ming.getId(), StandInTests.member("hong@example.com", "小红").getId());
        CommonTools.putUser(ming);
        List<String> sent = StandInTests.sent();
        GetDataManager.getQueue().stop(); // the reply comes after the screen is left
        // Building the screen queues its load request; the screen is then paused, stopped and
        // destroyed while the queue is stopped.
        Robolectric.buildActivity(ChuyouPinglunAct.class, new Intent().putExtra("journeyid", id)
                .putExtra("chuyouname", "江南五日")).setup().pause().stop().destroy();
        GetDataManager.getQueue().start();
        // Once the queue restarts, the load is sent exactly once. Its reply reaches a destroyed
        // screen, and the test passes as long as nothing throws while the looper runs it.
        idleUntil(() -> count(sent, "GetCommAndMemlove") == 1);
    }
}
