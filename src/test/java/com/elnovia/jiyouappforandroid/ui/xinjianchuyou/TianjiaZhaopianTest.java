/*
 * Drives the photo flow from end to end. The helpers seed a member and a trip on the server
 * through GetDataManager, and each blocks on its Reply, so seeding is done before anything else
 * runs. AppRunner then plays a script of taps, typing and list picks on the app's screens. Each
 * test ends by reading the trip's photos back from the server to check what the script left
 * behind.
 */
package com.elnovia.jiyouappforandroid.ui.xinjianchuyou;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elnovia.jiyouappforandroid.AppRunner;
import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EQiuniuImgToken;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JXingqudianZhaopianzu;
import com.elnovia.jiyouappforandroid.net.GetDataManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/**
 * Photos through the app's screens (AppRunner acting the user, the album holding three JPEGs):
 * pick two from the album, upload them to 宋城 on day 2 of a trip, open one from the trip's view,
 * like it, comment on it, see who liked it, edit the group.
 */
@RunWith(RobolectricTestRunner.class)
public class TianjiaZhaopianTest {
    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /**
     * Sends one request and blocks until its answer: post chooses GetDataManager.post, otherwise
     * get is used. The Reply collects the response parsed as cls, and await waits for it, so
     * callers can chain on the result at once.
     */
    private static <T> T call(boolean post, String action, JSONObject json, Class<T> cls) {
        Reply<T> reply = new Reply<T>();
        if (post) {
            GetDataManager.post(action, json, reply, cls, null);
        } else {
            GetDataManager.get(action, json, reply, cls, null);
        }
        return reply.await().response;
    }

    /** The QQ stand-in's member. */
    private static String me() throws Exception {
        // Logs in with a set third-party openid and nickname. The returned EUser's id is the
        // memberid that the trip and picture requests below use.
        return call(true, "_c=MemberThirdpart&_a=Login", new JSONObject()
                .put("openid", "5F3A9C27D1E84B60A2C7F19E0B4D6A83").put("nickname", "小游"), EUser.class).getId();
    }

    /** me's trip to Hangzhou with 宋城 (9007) on its second day. */
    private static String trip(String me) throws Exception {
        // The trip must be created first because the next two calls need its id; Dest holds the
        // single destination region.
        String trip = call(true, "_c=Journey&_a=NewJourney", new JSONObject().put("name", "杭州三日").put("memberid", me)
                .put("startdate", "2025-05-01").put("enddate", "2025-05-03").put("ispublic", "1")
                .put("Dest", new JSONArray().put(new JSONObject().put("provinceid", "4").put("cityid", "383"))),
                EChuYou.class).getId();
        // Puts point 9007 into the trip's pool; the reply body, read as a String, is the id of
        // that pool entry.
        String stop = call(true, "_c=Journeyinterest&_a=AddJourneyInterest", new JSONObject().put("journeyid", trip)
                .put("interestid", "9007").put("memberid", me), String.class);
        // Scheduling needs the entry id from the call above, so these three calls must run in this
        // order; this one places the entry on the trip's second day.
        call(true, "_c=Journeyinterest&_a=ArrageInterestToJourney", new JSONObject().put("id", stop)
                .put("startdate", "2025-05-02"), String.class);
        return trip;
    }

    /**
     * Reads every picture of the trip as this member sees it. pagecount 1000 lets page 1 hold them
     * all, and getPics unwraps the list from the JXingqudianZhaopianzu the reply is parsed into.
     */
    private static List<EAnpaixingchengPics> pics(String trip, String me) throws Exception {
        return call(false, "_c=Journeypicture&_a=GetAllPicsByJourneyId", new JSONObject()
                .put("journeyid", trip).put("memberid", me).put("page", 1).put("pagecount", 1000),
                JXingqudianZhaopianzu.class).getPics();
    }

    @Test
    public void photosGoUpToAStopAndAreViewedLikedCommentedAndEdited() throws Exception {
        String me = me();
        String trip = trip(me);

        // The script logs in and uploads album items 0 and 2 with a description. It then opens the
        // first photo from the trip's day list, likes it, comments on it and opens its likers.
        // Last, the group edit changes the description, deletes the second photo after OK and adds
        // album item 1.
        new AppRunner().play(Arrays.asList("wait 3500", "click 跳过", "tap wode_tabs_view", "tap qq_frag_denglu",
                "tap add_main_act", "click 杭州三日", "click 宋城", "text miaoshued_shangchuanzhaopian 宋城千古情",
                "tap sv_shangchuanzhaopian/0/0", "click 本地相册", "click 相机 （3）", "item GridView 0", "item GridView 2",
                "tap youbian_llayout_headerview 0", "tap youbian_llayout_headerview 0", "back",
                "tap chuyou_tabs_view", "click 杭州三日", "scroll expandablelistview 2", "tap xingchengviewpager_childsview/0/0",
                "tap xihuan_view", "tap pinglun_view", "text pinglun_shuruview/shuru_ed 好美", "tap pinglun_fasong_view",
                "scroll ListView 1", "tap xihuanrenshu", "back", "back",
                "tap bianjijieshao", "text miaoshued_shangchuanzhaopian 宋城夜景", "tap sv_shangchuanzhaopian/0/1",
                "tap tpgl_titleview/youbian_llayout_headerview 0", "click OK", "back",
                "tap sv_shangchuanzhaopian/0/1", "click 本地相册", "click 相机 （3）", "item GridView 1",
                "tap youbian_llayout_headerview 0", "tap youbian_llayout_headerview 0"));

        // Each of the three toasts (upload, like, comment) must have appeared at least once during
        // the script. The toast text is also the failure message, so a miss names the step.
        for (String toast : new String[] {"图片上传成功", "喜欢成功", "发送成功"}) {
            assertTrue(toast, ShadowToast.showedToast(toast));
        }
        List<EAnpaixingchengPics> pics = pics(trip, me);
        // The newest picked first (IMG_2 of 02:00), the second removed, IMG_1 added by the edit.
        assertEquals(2, pics.size());
        // The description typed in the edit has replaced the one typed at upload.
        assertEquals("宋城夜景", pics.get(0).getDescription());
        // One like, liked by this member, and one comment: each of the three taps in the photo
        // view was counted once.
        assertEquals(Arrays.asList(1, 1, 1), Arrays.asList(pics.get(0).getLoveNum(), pics.get(0).getMemLoveThis(),
                pics.get(0).getCommentNum()));
        // Newest file time first, so IMG_2's time comes before IMG_1's.
        assertEquals(Arrays.asList("2025-05-01 02:00:00", "2025-05-01 01:00:00"),
                Arrays.asList(pics.get(0).getFileDate(), pics.get(1).getFileDate()));
    }

    @Test
    public void photosRemovedOneAfterAnotherAtTheSamePlaceAreAllDeleted() throws Exception {
        String me = me();
        String trip = trip(me);
        // Creates a photo group for point 9007 on the trip's second day directly; its id ties the
        // token calls below to this group.
        String group = call(true, "_c=Journeypicture&_a=CreatePhotoGroup", new JSONObject().put("journeyid", trip)
                .put("memberid", me).put("objectid", "9007").put("startdate", "2025-05-02"), String.class);
        // Three token requests leave three photos in the group for the edit screen to list.
        for (int i = 0; i < 3; i++) {
            call(true, "_c=Syscommon&_a=GetInterestQNToken", new JSONObject().put("groupid", group)
                    .put("memberid", me), EQiuniuImgToken.class);
        }

        // The group edited: the first photo removed, then the one that took its place; the third kept, one added.
        new AppRunner().play(Arrays.asList("wait 3500", "click 跳过", "tap wode_tabs_view", "tap qq_frag_denglu",
                "tap chuyou_tabs_view", "click 杭州三日", "scroll expandablelistview 2", "tap xingchengviewpager_childsview/0/0",
                "tap bianjijieshao", "tap sv_shangchuanzhaopian/0/0", "tap tpgl_titleview/youbian_llayout_headerview 0",
                "click OK", "tap tpgl_titleview/youbian_llayout_headerview 0", "click OK", "back",
                "tap sv_shangchuanzhaopian/0/1", "click 本地相册", "click 相机 （3）", "item GridView 1",
                "tap youbian_llayout_headerview 0", "tap youbian_llayout_headerview 0"));

        // Three photos, minus two removed from the first slot, plus one added, leaves two; both
        // removals must have reached the server.
        assertEquals(2, pics(trip, me).size());
    }
}
