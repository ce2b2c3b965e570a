/*
 * Drives the login and registration screens the way a user does: fields are filled through
 * QingChuShuRuKuangView, buttons are clicked, and the test waits on the screen finishing, the
 * progress bar or a toast, because answers arrive asynchronously. Some members are created
 * directly through GetDataManager so a screen can meet an existing account. StandInTests.sent
 * records outgoing requests, which lets a test check what was sent. After each answer the tests
 * check the result code, the member cached in CommonTools, and whether the screen stays open.
 */
package com.elnovia.jiyouappforandroid.ui.dengluzhuce;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.third.TencentLogin;
import com.tencent.connect.auth.StandInSettings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;


/**
 * The account screens against the backend stand-in: ZhuCeFrag registers, DengLuFrag logs in, both
 * sending the password as its MD5 and caching the member in CommonTools.
 */
@RunWith(RobolectricTestRunner.class)
public class DengLuZhuCeTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    private static DengLuZhuCeAct open() {
        // Idling after setup lets the first form, the login one, attach before its fields are
        // looked up.
        DengLuZhuCeAct act = Robolectric.buildActivity(DengLuZhuCeAct.class).setup().get();
        shadowOf(act.getMainLooper()).idle();
        return act;
    }

    /**
     * Text goes through the custom field view, which wraps the actual edit box.
     */
    private static void type(Activity act, int field, String text) {
        ((QingChuShuRuKuangView) act.findViewById(field)).setEdText(text);
    }

    /**
     * Reads the hint line inside a field; an empty string means the field passed its check.
     */
    private static String hint(Activity act, int field) {
        return ((TextView) act.findViewById(field).findViewById(R.id.shuru_tishi_tv)).getText().toString();
    }

    /**
     * Idles after the click so validation runs; a backend answer may come later, so callers that
     * expect one still wait for it.
     */
    private static void register(Activity act, String email, String nickname, String password) {
        type(act, R.id.yonghuming_shurukuangview_frag_zhuce, email);
        type(act, R.id.nicheng_shurukuangview_frag_zhuce, nickname);
        type(act, R.id.mima_shurukuangview_frag_zhuce, password);
        act.findViewById(R.id.zhuce_tv_frag_zhuce).performClick();
        shadowOf(act.getMainLooper()).idle();
    }

    /**
     * Does not idle: validation runs inside the click, so callers can read hints at once, and they
     * wait themselves when a request goes out.
     */
    private static void logIn(DengLuZhuCeAct act, String email, String password) {
        type(act, R.id.yonghuming_shurukuangview_frag_denglu, email);
        type(act, R.id.mima_shurukuangview_frag_denglu, password);
        act.findViewById(R.id.denglu_tv_frag_denglu).performClick();
    }

    @Test
    public void registerOnScreenThenLogInOnScreenGiveSameMember() {
        DengLuZhuCeAct zhuce = open();
        // The register link on the login form swaps in the registration form.
        zhuce.findViewById(R.id.zhuce_tv_frag_denglu).performClick();
        shadowOf(zhuce.getMainLooper()).idle();
        // "+" and Chinese go out in a JSON body, here and in the login below.
        type(zhuce, R.id.yonghuming_shurukuangview_frag_zhuce, "ming+jiyou@example.com");
        type(zhuce, R.id.nicheng_shurukuangview_frag_zhuce, "小明");
        type(zhuce, R.id.mima_shurukuangview_frag_zhuce, "123456");
        zhuce.findViewById(R.id.zhuce_tv_frag_zhuce).performClick();
        idleUntil(zhuce::isFinishing);
        // A registration is a login to the screen that asked (MainAct switches tabs on it).
        assertEquals(Activity.RESULT_OK, shadowOf(zhuce).getResultCode());
        // Kept to prove that the later login reaches the same account.
        String id = CommonTools.getUser().getId();

        // Clearing the cache leaves the second screen's login as the only source of the member.
        CommonTools.putUser(null);
        DengLuZhuCeAct denglu = open();
        logIn(denglu, "ming+jiyou@example.com", "123456");
        idleUntil(denglu::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(denglu).getResultCode());
        EUser user = CommonTools.getUser();
        assertEquals(id, user.getId());
        assertEquals("ming+jiyou@example.com", user.getEmail());
        assertEquals("小明", user.getNickName());
    }

    @Test
    public void loginSendsPasswordMd5AndWrongOneLeavesScreenUsable() throws Exception {
        // The stand-in keeps whatever hash the app sent; this member's is the MD5 of "123456".
        JSONObject p = new JSONObject().put("email", "hong@example.com")
                .put("password", "e14fcd72fc01736928c70c08a0328de5").put("nickname", "小红");
        Reply<EUser> registered = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", p, registered, EUser.class, null);
        String id = registered.await().response.getId();

        DengLuZhuCeAct act = open();
        View progress = act.findViewById(R.id.progressbar);
        // Taken before the login, so its first entry is the login request.
        List<String> sent = StandInTests.sent();
        logIn(act, "hong@example.com", "654321");
        // The progress bar hides once the answer has been handled, whether it is a success or a
        // refusal.
        idleUntil(() -> progress.getVisibility() == View.GONE);
        // The hash goes in the body of a POST, not in the address.
        assertTrue(sent.get(0), sent.get(0).endsWith("_a=Login {\"email\":\"hong@example.com\",\"password\":\"c3a5d5e3db1f84500ea96e43e1d80fe1\"}"));
        // On a refusal the backend's message appears as a toast, and the screen neither finishes
        // nor caches a member.
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        assertNull(CommonTools.getUser());

        // The same screen, still open, accepts the right password, which shows the failed try left
        // it usable.
        logIn(act, "hong@example.com", "123456");
        idleUntil(act::isFinishing);
        assertEquals(id, CommonTools.getUser().getId());
    }

    @Test
    public void badInputShowsHintsAndSendsNothingTakenEmailShowsStandInMessage() throws Exception {
        DengLuZhuCeAct act = open();
        // An empty email is refused before any request is made, and its hint appears.
        logIn(act, "", "12345");
        assertEquals(act.getString(R.string.tishiyouxiang), hint(act, R.id.yonghuming_shurukuangview_frag_denglu));
        // A valid email clears its hint, and the five-character password then gets the password
        // hint.
        logIn(act, "a@example.com", "12345");
        assertEquals("", hint(act, R.id.yonghuming_shurukuangview_frag_denglu));
        assertEquals(act.getString(R.string.tishimima), hint(act, R.id.mima_shurukuangview_frag_denglu));
        // A hidden progress bar shows that no request was started.
        assertEquals(View.GONE, act.findViewById(R.id.progressbar).getVisibility());

        act.findViewById(R.id.zhuce_tv_frag_denglu).performClick();
        shadowOf(act.getMainLooper()).idle();
        // Leaving the nickname empty shows its hint at once.
        act.findViewById(R.id.nicheng_shurukuangview_frag_zhuce).findViewById(R.id.shuru_ed).requestFocus();
        act.findViewById(R.id.mima_shurukuangview_frag_zhuce).findViewById(R.id.shuru_ed).requestFocus();
        assertEquals(act.getString(R.string.tishizhucenicheng), hint(act, R.id.nicheng_shurukuangview_frag_zhuce));
        // A malformed email gets the format hint rather than the empty-field one.
        register(act, "ming.example.com", "", "12345");
        assertEquals(act.getString(R.string.tishiyouxianggeshi), hint(act, R.id.yonghuming_shurukuangview_frag_zhuce));
        register(act, "ming@example.com", "", "12345");
        assertEquals("", hint(act, R.id.yonghuming_shurukuangview_frag_zhuce));
        assertEquals(act.getString(R.string.tishizhucenicheng), hint(act, R.id.nicheng_shurukuangview_frag_zhuce));
        assertEquals(act.getString(R.string.tishimima), hint(act, R.id.mima_shurukuangview_frag_zhuce));
        // No toast means nothing reached the backend during the checks above.
        assertNull(ShadowToast.getTextOfLatestToast());

        Reply<EUser> taken = new Reply<EUser>();
        // The email is taken beforehand through the API, so the on-screen registration below is a
        // duplicate.
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "ming@example.com")
                .put("password", "e14fcd72fc01736928c70c08a0328de5").put("nickname", "小明"), taken, EUser.class, null);
        taken.await();
        register(act, "ming@example.com", "小明二", "123456");
        // The duplicate is refused, and the backend's own message is shown as a toast.
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("该邮箱已被注册", ShadowToast.getTextOfLatestToast());
        assertFalse(act.isFinishing());
        assertNull(CommonTools.getUser());
    }

    @Test
    public void qqLoginSendsStandInOpenidAndProfileAndLogsTheMemberIn() throws Exception {
        DengLuZhuCeAct act = open();
        // The QQ button runs the third-party login through to the backend and finishes the screen
        // with no further input.
        act.findViewById(R.id.qq_frag_denglu).performClick();
        idleUntil(act::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(act).getResultCode());
        EUser user = CommonTools.getUser();
        // Nickname and head photo come from the profile values StandInSettings holds.
        assertEquals(StandInSettings.get("nickname"), user.getNickName());
        assertEquals(StandInSettings.get("figureurl_qq_2"), user.getHeadPhoto());
        assertEquals("1", user.getSex()); // the stand-in's gender 男
        // The stand-in finds that member again by the openid it was sent.
        Reply<EUser> again = new Reply<EUser>();
        // Logging in again with that openid and platform type returns the same member, which shows
        // the openid was what the screen sent.
        GetDataManager.post("_c=MemberThirdpart&_a=Login", new JSONObject().put("openid", StandInSettings.get("openid"))
                .put("platformtype", "1"), again, EUser.class, null);
        assertEquals(user.getId(), again.await().response.getId());

        // A profile without a gender (an error answer) is sent with the unknown sex 2.
        Message genderless = Message.obtain();
        genderless.obj = new JSONObject().put("nickname", "小游");
        // getJsonP builds the request body from the profile message; a message with no gender
        // field yields sex 2.
        assertEquals(2, TencentLogin.getJsonP(genderless).getInt("sex"));
    }

    @Test
    public void qqLoginAnsweredAfterTheScreenIsGoneDoesNothing() {
        // Kept as a controller so the screen can be torn down while the login is still in flight.
        ActivityController<DengLuZhuCeAct> screen = Robolectric.buildActivity(DengLuZhuCeAct.class).setup();
        List<String> sent = StandInTests.sent();
        screen.get().findViewById(R.id.qq_frag_denglu).performClick();
        // Destroying the screen right after the click leaves no screen to receive the answer.
        screen.pause().stop().destroy();
        // Waits until the request has gone out, then checks that no member was cached.
        idleUntil(() -> !sent.isEmpty());
        assertNull(CommonTools.getUser());
    }
}
