/*
 * Checks that the picture comments screen, XQDPingLunAct, can be destroyed before its picture
 * request is answered. A member, a trip and one uploaded picture are seeded, and the picture's id
 * goes in the pictureid extra. The activity only runs create, start and destroy. The test passes
 * once the request appears in the sent log and its late answer arrives without anything throwing.
 */
package com.elnovia.jiyouappforandroid.ui.mudidi;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;

import android.content.Intent;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.ui.comm.CommonTools;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * A picture's comments (XQDPingLunAct, XQDTPPLFrag) against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class XQDPingLunActTest {

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    @Test
    public void leavingBeforeThePictureInfoComesIsQuiet() throws Exception {
        EUser me = StandInTests.member("you@example.com", "小游");
        String trip = StandInTests.trip(me.getId(), "游杭州", "383").getId();
        String picture = new JSONObject(StandInTests.post("_c=Journeypicture&_a=UploadDestPhoto", "memberid",
                me.getId(), "journeyid", trip, "cityid", "383")).getString("id");
        CommonTools.putUser(me);
        // The sent log is taken before the activity starts, so the count below includes its
        // request.
        List<String> sent = StandInTests.sent();
        // Left at once: the answer comes to a screen already gone.
        Robolectric.buildActivity(XQDPingLunAct.class, new Intent().putExtra("pictureid", picture))
                .create().start().destroy();
        idleUntil(() -> StandInTests.count(sent, "GetPictureInfo") > 0);
    }
}
