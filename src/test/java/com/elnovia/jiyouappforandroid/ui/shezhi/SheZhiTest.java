package com.elnovia.jiyouappforandroid.ui.shezhi;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.database.ConfigPreferences;
import com.elnovia.jiyouappforandroid.entity.EBangdingResult;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.MApplication;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.YinDaoYe;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.elnovia.jiyouappforandroid.ui.shezhi.frag.SheZhiFrag;
import com.elnovia.jiyouappforandroid.ui.shezhi.frag.TuiSongSheZhiFrag;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.BianJiView;
import com.elnovia.jiyouappforandroid.ui.shezhi.view.SheZhiKaiGuanView;
import com.elnovia.util.crypt.MD5;
import com.elnovia.util.downloadimage.ImageCache;
import com.tencent.connect.auth.StandInSettings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/**
 * The settings rows against the stand-in, for a member registered with the password 123456 and
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class SheZhiTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static EUser logIn(String email, String password) throws Exception {
        Reply<EUser> reply = new Reply<EUser>();
        GetDataManager.get("_c=Member&_a=Login", new JSONObject().put("email", email)
                .put("password", MD5.getMD5(password)), reply, EUser.class, null);
        return reply.await().response;
    }

    /**
     * Registers a fresh member with password 123456 and stores the returned EUser through
     * CommonTools.putUser before building SheZhiAct, so the screen sees a logged-in member from
     * its first onCreate; tests that launch settings another way finish this one and build their
     * own.
     */
    private static SheZhiAct member() throws Exception {
        Reply<EUser> reply = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "she@example.com")
                .put("password", MD5.getMD5("123456")).put("nickname", "小设"), reply, EUser.class, null);
        CommonTools.putUser(reply.await().response);
        return Robolectric.buildActivity(SheZhiAct.class).setup().get();
    }

    /** Me tab, then its title gear: the settings screen MainAct starts. */
    private static IntentForResult gear(MainAct main) {
        // Idling after the tab click lets the Me tab finish switching, so the header's first
        // right-hand child is its gear when it is clicked.
        main.findViewById(R.id.wode_tabs_view).performClick();
        shadowOf(main.getMainLooper()).idle();
        ((ViewGroup) main.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0).performClick();
        // Returning the start-for-result gives both the intent to build SheZhiAct from and the
        // request code to hand back later.
        return shadowOf(main).getNextStartedActivityForResult();
    }

    /** The ✓ (or other first view) at the right of the title bar. */
    private static void titleOk(Activity act) {
        ((ViewGroup) act.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0).performClick();
        shadowOf(act.getMainLooper()).idle();
    }

    /**
     * Click plus one idle; enough for fragment switches and cache clearing, not for network
     * replies.
     */
    private static void tap(Activity act, int id) {
        act.findViewById(id).performClick();
        shadowOf(act.getMainLooper()).idle();
    }

    private static int qqIsBind(String memberid) throws Exception {
        Reply<EBangdingResult> reply = new Reply<EBangdingResult>();
        GetDataManager.get("_c=Memberthirdpart&_a=IsBind", new JSONObject().put("memberid", memberid), reply,
                EBangdingResult.class, null);
        return reply.await().response.getQQIsBind();
    }

    @Test
    public void editedProfileIsKeptByStandInAndShownOnMeTab() throws Exception {
        // Finishing the registration screen leaves only the stored user for MainAct to start with.
        member().finish();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        IntentForResult toSettings = gear(main);
        // Built from MainAct's own intent so its result can travel back to MainAct.
        SheZhiAct settings = Robolectric.buildActivity(SheZhiAct.class, toSettings.intent).setup().get();
        tap(settings, R.id.bianjiziliao);
        IntentForResult toEdit = shadowOf(settings).getNextStartedActivityForResult();
        SheZhiZiLiaoAct edit = Robolectric.buildActivity(SheZhiZiLiaoAct.class, toEdit.intent).setup().get();
        // The edit screen opens with the registered nickname, which shows it reads the current
        // user.
        assertEquals("小设", ((BianJiView) edit.findViewById(R.id.nicheng)).getEdText());
        ((BianJiView) edit.findViewById(R.id.nicheng)).setEdText("大设");
        ((BianJiView) edit.findViewById(R.id.jianjie)).setEdText("爱旅行");
        edit.findViewById(R.id.id_nan).performClick();
        titleOk(edit);
        // Saving goes over the network, so wait until the edit screen finishes itself rather than
        // idling once.
        idleUntil(edit::isFinishing);
        assertEquals(edit.getString(R.string.bianjixinxichenggong), ShadowToast.getTextOfLatestToast());
        // Delivering the edit screen's result code to settings is expected to close settings as
        // well.
        shadowOf(settings).receiveResult(toEdit.intent, shadowOf(edit).getResultCode(), null);
        assertTrue(settings.isFinishing());

        // MainAct was never rebuilt, yet its Me tab title must already show the new nickname.
        assertEquals("大设", ((TextView) main.findViewById(R.id.zhongjian_tv_headerview)).getText().toString());
        EUser kept = logIn("she@example.com", "123456");
        // Nickname, intro and sex are joined with spaces so one assertion covers all three stored
        // fields.
        assertEquals("大设 爱旅行 1", kept.getNickName() + " " + kept.getIntro() + " " + kept.getSex());
    }

    @Test
    public void logOutFromSettingsStartsMainOverLoggedOut() throws Exception {
        member().finish();
        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        IntentForResult toSettings = gear(main);
        // The logout path depends on settings being started for REQUEST_CODE_TUICHU.
        assertEquals(MainAct.REQUEST_CODE_TUICHU, toSettings.requestCode);
        SheZhiAct settings = Robolectric.buildActivity(SheZhiAct.class, toSettings.intent).setup().get();
        tap(settings, R.id.tuichudenglu);
        assertTrue(settings.isFinishing());
        // The stored user is cleared on the settings screen itself, before any result reaches
        // MainAct.
        assertNull(CommonTools.getUser());

        // Handing the settings result back must make MainAct finish and start a new MainAct.
        shadowOf(main).receiveResult(toSettings.intent, shadowOf(settings).getResultCode(), null);
        assertTrue(main.isFinishing());
        assertEquals(MainAct.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void passwordChecksInOrderThenStandInsMessageThenNewOneLogsIn() throws Exception {
        SheZhiAct act = member();
        tap(act, R.id.xiugaimima);
        // The account field is prefilled with the member's email.
        assertEquals("she@example.com", ((BianJiView) act.findViewById(R.id.zhanghao)).getEdText());
        // old, new, confirm, then what the ✓ answers
        Object[][] steps = {
                {"", "", "", R.string.mima_tianxiejiumima},
                {"12345", "", "", R.string.mima_jiumimachangduxianzhi},
                {"654321", "", "", R.string.mima_tianxiexinmima},
                {"654321", "abcde", "", R.string.mima_xinmimachangduxianzhi},
                {"654321", "abcdef", "", R.string.mima_querenmima},
                {"654321", "abcdef", "abcdeg", R.string.mima_liangcimimabutong},
                {"654321", "abcdef", "abcdef", "原密码错误"},
                {"123456", "abcdef", "abcdef", R.string.mima_xiugaichenggong},
        };
        for (Object[] step : steps) {
            ((BianJiView) act.findViewById(R.id.jiumima)).setEdText((String) step[0]);
            ((BianJiView) act.findViewById(R.id.xinmima)).setEdText((String) step[1]);
            ((BianJiView) act.findViewById(R.id.querenmima)).setEdText((String) step[2]);
            // Counting toasts before the press lets the wait end on a new toast even if its text
            // repeats the last one.
            int shown = ShadowToast.shownToastCount();
            titleOk(act);
            idleUntil(() -> ShadowToast.shownToastCount() > shown);
            Object expected = step[3] instanceof Integer ? act.getString((Integer) step[3]) : step[3];
            assertEquals(expected, ShadowToast.getTextOfLatestToast());
        }
        // Only the successful change closes the page.
        assertTrue(act.isFinishing());
        // The new password logs in as the same member id that is cached.
        assertEquals(CommonTools.getUser().getId(), logIn("she@example.com", "abcdef").getId());
    }

    @Test
    public void passwordPageLeftBeforeTheReplyKeepsTheChange() throws Exception {
        member().finish();
        // The controller is kept so the screen can be torn down while the change request is in
        // flight.
        ActivityController<SheZhiAct> screen = Robolectric.buildActivity(SheZhiAct.class).setup();
        SheZhiAct act = screen.get();
        tap(act, R.id.xiugaimima);
        ((BianJiView) act.findViewById(R.id.jiumima)).setEdText("123456");
        ((BianJiView) act.findViewById(R.id.xinmima)).setEdText("abcdef");
        ((BianJiView) act.findViewById(R.id.querenmima)).setEdText("abcdef");
        // Taken before the press; waiting until it is non-empty lets the request arrive even
        // though its screen is gone.
        List<String> sent = StandInTests.sent();
        ((ViewGroup) act.findViewById(R.id.youbian_llayout_headerview)).getChildAt(0).performClick();
        // The activity is destroyed before any reply is idled, so the change must complete without
        // its screen.
        screen.pause().stop().destroy();
        idleUntil(() -> !sent.isEmpty());
        assertEquals(CommonTools.getUser().getId(), logIn("she@example.com", "abcdef").getId());
    }

    @Test
    public void clearCacheEmptiesEveryScreensImageCacheButNotThePhotoFolder() throws Exception {
        SheZhiAct act = member();
        // The Square's picture (on disk and in memory) and a download of a point's page.
        String banner = "http://127.0.0.1:18081/seed/banner-1.png";
        // The named cache is held so its memory layer can be checked after clearing.
        ImageCache square = ImageCache.getInstance(null, new ImageCache.ImageCacheParams(act, "bannersMainAct"));
        square.addBitmapToCache(banner, new BitmapDrawable(act.getResources(), Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565)));
        // A file in another screen's cache dir, one the settings screen never opened, must be
        // removed too.
        File download = new File(ImageCache.getDiskCacheDir(act, "touxiangXingqudianJieShaoAct"), "http/0a1b");
        download.getParentFile().mkdirs();
        assertTrue(download.createNewFile());
        // A file in MApplication.TUPIANWENJIANJIA must survive; clearing reaches only image
        // caches.
        File upload = new File(MApplication.TUPIANWENJIANJIA, "IMG_0.jpg");
        upload.getParentFile().mkdirs();
        assertTrue(upload.createNewFile());

        tap(act, R.id.qingchuhuancun);
        assertEquals(0, ImageCache.getDiskCacheDir(act, "bannersMainAct").list().length);
        // Two levels up from the file is that screen's cache dir, so its subfolder must be gone as
        // well.
        assertEquals(0, download.getParentFile().getParentFile().list().length);
        assertNull(square.getBitmapFromMemCache(banner));
        assertTrue(upload.exists());
        assertEquals(act.getString(R.string.qingchuhuancunchenggong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushSettingsOpenOnTheStackAndBackReturns() throws Exception {
        SheZhiAct act = member();
        tap(act, R.id.tuisongshezhi);
        // Push settings replace SheZhiFrag in android.R.id.content and are put on the back stack,
        // so Back returns to the list instead of closing the activity.
        assertTrue(act.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof TuiSongSheZhiFrag);
        assertTrue(act.findViewById(R.id.chuyougengxin).isShown());
        act.onBackPressed();
        shadowOf(act.getMainLooper()).idle();
        assertTrue(act.getSupportFragmentManager().findFragmentById(android.R.id.content) instanceof SheZhiFrag);
    }

    @Test
    public void qqBindsThroughSignInAndUnbindsAfterConfirm() throws Exception {
        SheZhiAct act = member();
        String id = CommonTools.getUser().getId();
        // Opening the bindings page asks IsBind first; the wait below ends when it reports not
        // bound.
        tap(act, R.id.bangdingwangluo);
        SheZhiKaiGuanView qq = (SheZhiKaiGuanView) act.findViewById(R.id.qq);
        idleUntil(() -> !qq.getKaiGuanViewOpen()); // IsBind: not bound

        tap(act, R.id.id_kaiguan);
        // The switch shows open only after the bind succeeds.
        idleUntil(qq::getKaiGuanViewOpen);
        assertEquals("QQ" + act.getString(R.string.bangdingchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(1, qqIsBind(id));
        // The stand-in's openid now logs in as this member.
        Reply<EUser> qqLogin = new Reply<EUser>();
        // Logging in with that openid and platformtype 1 must return the same member, so the bind
        // is stored.
        GetDataManager.post("_c=MemberThirdpart&_a=Login", new JSONObject().put("openid", StandInSettings.get("openid"))
                .put("platformtype", "1"), qqLogin, EUser.class, null);
        assertEquals(id, qqLogin.await().response.getId());

        // Switching off only asks for confirmation; nothing is unbound until the positive button.
        tap(act, R.id.id_kaiguan);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(act.getString(R.string.quedingyaojiechuqq), shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !qq.getKaiGuanViewOpen());
        assertEquals(act.getString(R.string.jiechubangdingchenggong), ShadowToast.getTextOfLatestToast());
        assertEquals(0, qqIsBind(id));
    }

    @Test
    public void unbindConfirmShownWhileTheScreenTurnsClosesAndStaysBound() throws Exception {
        member().finish();
        ActivityController<SheZhiAct> screen = Robolectric.buildActivity(SheZhiAct.class).setup();
        tap(screen.get(), R.id.bangdingwangluo);
        SheZhiKaiGuanView qq = (SheZhiKaiGuanView) screen.get().findViewById(R.id.qq);
        tap(screen.get(), R.id.id_kaiguan);
        // The member must be bound first so the second tap opens the unbind confirmation.
        idleUntil(qq::getKaiGuanViewOpen);
        tap(screen.get(), R.id.id_kaiguan);
        screen.recreate();
        shadowOf(screen.get().getMainLooper()).idle();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("jiechudialog"));
        assertEquals(1, qqIsBind(CommonTools.getUser().getId()));
    }

    @Test
    public void guideFromSettingsClosesBackToThem() throws Exception {
        ConfigPreferences.putBoolean("HAS_LOOKED_YD", true); // seen on the first start
        SheZhiAct act = member();
        tap(act, R.id.shiyongbangzhu);
        // The guide is built from the intent settings started.
        YinDaoYe guide = Robolectric.buildActivity(YinDaoYe.class, shadowOf(act).getNextStartedActivity()).setup().get();
        ((ViewGroup) guide.findViewById(R.id.pager).getParent()).getChildAt(2).performClick();
        assertTrue(guide.isFinishing());
        assertNull(shadowOf(guide).getNextStartedActivity());
        assertFalse(act.isFinishing());
    }
}
