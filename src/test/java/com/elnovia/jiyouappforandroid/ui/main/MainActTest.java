/*
 * Registers a member through the API, then taps MainAct's tab views and feeds each login result
 * back by hand with receiveResult. The FragmentTabHost's current tab shows where each step landed.
 */
package com.elnovia.jiyouappforandroid.ui.main;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.FragmentTabHost;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.DengLuZhuCeAct;
import com.elnovia.jiyouappforandroid.ui.dengluzhuce.QingChuShuRuKuangView;
import com.elnovia.jiyouappforandroid.ui.main.chuyou.ChuYouFrag;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * Following, Trips and Me each ask for a login first; a cancelled login stays on Square, a done
 * one opens the tab that was tapped, and from then on tabs switch without asking.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    @Test
    public void gatedTabsOpenOnlyAfterLogin() throws Exception {
        // Registered first, so the login screen later has an account to sign into.
        Reply<EUser> registered = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "tab@example.com")
                .put("password", "e14fcd72fc01736928c70c08a0328de5").put("nickname", "小标"), registered, EUser.class, null);
        registered.await();

        MainAct main = Robolectric.buildActivity(MainAct.class).setup().get();
        FragmentTabHost host = (FragmentTabHost) main.findViewById(android.R.id.tabhost);
        IntentForResult login = null;
        // Each gated tab starts the same login request and leaves tab 0 showing; after the loop,
        // login holds the last tap, the Trips tab.
        for (int tab : new int[] {R.id.guanzhu_tabs_view, R.id.wode_tabs_view, R.id.chuyou_tabs_view}) {
            main.findViewById(tab).performClick();
            login = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(DengLuZhuCeAct.class.getName(), login.intent.getComponent().getClassName());
            assertEquals(MainAct.REQUEST_CODE_DENGLU, login.requestCode);
            assertEquals(0, host.getCurrentTab());
        }
        // A cancelled result leaves the current tab unchanged.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_CANCELED, null);
        assertEquals(0, host.getCurrentTab());

        // The last tap's login screen, used as a user would.
        DengLuZhuCeAct denglu = Robolectric.buildActivity(DengLuZhuCeAct.class, login.intent).setup().get();
        ((QingChuShuRuKuangView) denglu.findViewById(R.id.yonghuming_shurukuangview_frag_denglu)).setEdText("tab@example.com");
        ((QingChuShuRuKuangView) denglu.findViewById(R.id.mima_shurukuangview_frag_denglu)).setEdText("123456");
        denglu.findViewById(R.id.denglu_tv_frag_denglu).performClick();
        idleUntil(denglu::isFinishing);
        // The login screen was built from the intent MainAct started, and its own result code and
        // intent go back, so MainAct opens the tab of the last tap; tab tags are the fragment
        // class's toString.
        shadowOf(main).receiveResult(login.intent, shadowOf(denglu).getResultCode(), shadowOf(denglu).getResultIntent());
        shadowOf(main.getMainLooper()).idle();
        assertEquals(ChuYouFrag.class.toString(), host.getCurrentTabTag());

        // With a member now cached, the Me tab opens at once at index 3 and starts no login.
        main.findViewById(R.id.wode_tabs_view).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(3, host.getCurrentTab());
    }
}
