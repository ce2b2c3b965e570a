package com.elnovia.jiyouappforandroid.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JChuYou;
import com.elnovia.jiyouappforandroid.ui.MApplication;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandIns;

/**
 * The network layer against the backend stand-in: GET params in the query, POST as a JSON body,
 * the envelope's data turned into the entity, and both kinds of failure toasted and handed to
 * onErrorListener.
 */
@RunWith(RobolectricTestRunner.class)
public class GetDataManagerTest {
    /** MD5 of "123456", the form DengLuFrag and ZhuCeFrag send a password in. */
    private static final String PASSWORD_MD5 = "e14fcd72fc01736928c70c08a0328de5";

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** Member&Register with the params ZhuCeFrag posts. */
    private static EUser register(String email) throws Exception {
        JSONObject p = new JSONObject().put("email", email).put("password", PASSWORD_MD5).put("nickname", "小明");
        Reply<EUser> reply = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", p, reply, EUser.class, null);
        return reply.await().response;
    }

    private static Reply<EUser> login(String email, String passwordMd5) throws Exception {
        JSONObject p = new JSONObject().put("email", email).put("password", passwordMd5);
        Reply<EUser> reply = new Reply<EUser>();
        // Login goes as a GET, so email and password travel in the query string.
        GetDataManager.get("_c=Member&_a=Login", p, reply, EUser.class, null);
        return reply.await();
    }

    @Test
    public void wrongPasswordAndDeadServerReachErrorListenerWithToast() throws Exception {
        register("ming@example.com");

        Reply<EUser> wrong = login("ming@example.com", "0123456789abcdef0123456789abcdef");
        assertNull(wrong.response);
        assertEquals(1, wrong.deliveries);
        assertEquals("邮箱或密码错误", wrong.error.getMessage());
        assertEquals("邮箱或密码错误", ShadowToast.getTextOfLatestToast());

        StandIns.stop();
        Reply<EUser> refused = login("ming@example.com", PASSWORD_MD5);
        assertNull(refused.response);
        // One delivery shows the failure did not also reach onResponse.
        assertEquals(1, refused.deliveries);
        assertEquals(MApplication.netWorkError, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void journeyListPagesFromOneWithTotalCount() throws Exception {
        EUser owner = register("ming@example.com");
        for (String name : new String[]{"西湖", "灵隐", "千岛湖"}) {
            // The fields XinJianChuYouFrag posts, without destinations.
            JSONObject p = new JSONObject().put("name", name).put("description", "周末").put("tag", "")
                    .put("startdate", "2025-05-01").put("enddate", "2025-05-02").put("ispublic", "1")
                    .put("memberid", owner.getId());
            Reply<EChuYou> created = new Reply<EChuYou>();
            GetDataManager.post("_c=Journey&_a=NewJourney", p, created, EChuYou.class, null);
            created.await();
        }

        // page and pagecount as GuangChangFrag sends them.
        List<String> pages = new ArrayList<String>();
        // Pages count from 1; with 3 trips at 2 per page, page 1 holds two and page 2 the last
        // one, while total_count stays 3 on both.
        for (int page = 1; page <= 2; page++) {
            Reply<JChuYou> reply = new Reply<JChuYou>();
            GetDataManager.get("_c=Journey&_a=GetJourneyPageList",
                    new JSONObject().put("page", page).put("pagecount", 2), reply, JChuYou.class, null);
            JChuYou list = reply.await().response;
            assertEquals(3, list.getTotal_count());
            List<String> names = new ArrayList<String>();
            for (EChuYou row : list.getData()) {
                names.add(row.getName());
            }
            pages.add(names.toString());
        }
        // The rows come back in reverse creation order: 千岛湖, created last, leads page 1, and 西湖,
        // created first, is alone on page 2.
        assertEquals("[[千岛湖, 灵隐], [西湖]]", pages.toString());
    }
}
