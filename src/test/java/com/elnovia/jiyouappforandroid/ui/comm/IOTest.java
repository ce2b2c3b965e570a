/*
 * Drives picture uploads end to end. Each test gets a member and an upload token from the backend,
 * writes a real JPEG, and lets IO.toQNTempFile downsize it into the temp file that IO.putFile and
 * the QNZPSCIS and QNXQDZPSCIS services upload. It then checks what the backend serves back and
 * what the app caches in CommonTools. IO.toQNTempFile must run before every upload, because
 * putFile and the services take only a key and a token, never a path. Answers arrive
 * asynchronously, so the tests wait through idleUntil on a callback flag, the cached member or a
 * view.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import static com.elnovia.jiyouappforandroid.StandInTests.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.elnovia.jiyouappforandroid.StandInTests;
import com.elnovia.jiyouappforandroid.StandInTests.Reply;
import com.elnovia.jiyouappforandroid.entity.EAnpaixingchengPics;
import com.elnovia.jiyouappforandroid.entity.EChuYou;
import com.elnovia.jiyouappforandroid.entity.EQiuniuImgToken;
import com.elnovia.jiyouappforandroid.entity.JXingqudianZhaopianzu;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.qiniu.android.http.ResponseInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;


/**
 * A picture goes up the way the avatar and cover screens send it: a token from
 * Syscommon&GetQiniuToken, IO.toQNTempFile, then IO.putFile (from the QNZPSCIS service) to the
 * upload stand-in, which serves it back under the token's key; the Me tab's cover goes this way.
 */
@RunWith(RobolectricTestRunner.class)
public class IOTest {
    /**
     * Sent unchanged as the password when registering, so it must already be the hashed form the
     * login screens send in its place, not plain text.
     */
    private static final String PASSWORD_MD5 = "e14fcd72fc01736928c70c08a0328de5";

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** Outcome of one IO.putFile. */
    private static class Upload implements IIOCallBack {
        /**
         * Exactly one of these is set by the callback that ends the upload; the store's 614 for an
         * already present key arrives through onSuccess, so the test reads it from success.
         */
        ResponseInfo success;
        ResponseInfo failure;
        /**
         * Set by either outcome and polled by await.
         */
        boolean done;

        @Override
        public void onFailure(ResponseInfo info) {
            failure = info;
            done = true;
        }

        @Override
        public void onSuccess(ResponseInfo info) {
            success = info;
            done = true;
        }

        /**
         * Progress is ignored; these tests look only at the final outcome.
         */
        @Override
        public void onProcess(String key, double percent) {
        }

        /**
         * Waits through idleUntil until either callback has fired, then returns itself so the
         * caller can read success or failure in one expression.
         */
        Upload await() {
            idleUntil(() -> done);
            return this;
        }
    }

    /** A member and an avatar token for him, as BianJiZiLiaoFrag asks for it. */
    private static EQiuniuImgToken avatarToken() throws Exception {
        // Registers a fresh member and caches him before asking for the token, because the token
        // request reads the member id from CommonTools; the returned token carries the key the
        // picture will be served under.
        Reply<EUser> registered = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "ming@example.com")
                .put("password", PASSWORD_MD5).put("nickname", "小明"), registered, EUser.class, null);
        // The cached member is also the one whose head photo the upload service later changes,
        // which the first test waits on.
        CommonTools.putUser(registered.await().response);
        Reply<EQiuniuImgToken> token = new Reply<EQiuniuImgToken>();
        GetDataManager.get("_c=Syscommon&_a=GetQiniuToken", new JSONObject()
                .put("memberid", CommonTools.getUser().getId()).put("from_type", "avatar"),
                token, EQiuniuImgToken.class, null);
        return token.await().response;
    }

    /** A real JPEG of w x h on disk, as the camera or the gallery leaves one. */
    private static String photo(int w, int h, int color) throws Exception {
        // A single fill colour gives a uniform picture, so a later pixel check can tell which
        // photo was served.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        // The colour is part of the file name, so photos of different colours get separate files,
        // while a second photo of the same colour overwrites the first.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-" + color + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90 is lossy, so pixels read back are close to the fill colour but
            // not equal to it.
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    /**
     * Downloads the whole body at a served address, so a test can decode exactly what the backend
     * stored.
     */
    private static byte[] fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = c.getInputStream()) {
            return in.readAllBytes();
        }
    }

    @Test
    public void avatarUploadsDownsizedAndUserShowsItWhereItIsServed() throws Exception {
        EQiuniuImgToken token = avatarToken();

        // What BianJiZiLiaoFrag and WoDeTopView do with the token; landscape: sample size 1 + 2200 / 1920 = 2.
        IO.toQNTempFile(photo(2200, 1100, Color.RED), 0);
        // The intent carries only the kind, key and token; the service uploads the temp file
        // IO.toQNTempFile just wrote and then updates the cached member's head photo.
        Intent intent = new Intent().putExtra(QNZPSCIS.FROM_TYPE, "avatar")
                .putExtra(QNZPSCIS.QINIU_TOKEN_KEY, token.getFile_key())
                .putExtra(QNZPSCIS.QINIU_TOKEN_VALUE, token.getToken());
        // onHandleIntent is called directly, since a service built by Robolectric does not run its
        // intent by itself.
        Robolectric.buildIntentService(QNZPSCIS.class, intent).create().get().onHandleIntent(intent);
        String before = CommonTools.getUser().getHeadPhoto();
        // The head photo changes only once the upload answer has been handled, so the test waits
        // for a different value instead of idling once.
        idleUntil(() -> !before.equals(CommonTools.getUser().getHeadPhoto()));

        // The served address is the upload_url resource, a slash, then the token's key.
        String url = RuntimeEnvironment.getApplication().getString(R.string.upload_url) + "/" + token.getFile_key();
        assertEquals(url, CommonTools.getUser().getHeadPhoto());
        byte[] served = fetch(url);
        Bitmap picture = BitmapFactory.decodeByteArray(served, 0, served.length);
        // 2200 / 1920 is 1 in integer arithmetic, plus 1 gives sample size 2, so both sides halve:
        // 2200 x 1100 becomes 1100 x 550.
        assertEquals(1100, picture.getWidth());
        assertEquals(550, picture.getHeight());
    }

    @Test
    public void rejectedTokenFailsAndKeyAlreadyStoredCountsAsDone() throws Exception {
        EQiuniuImgToken token = avatarToken();
        IO.toQNTempFile(photo(64, 48, Color.RED), 0);

        Upload forged = new Upload();
        // Altering the token's prefix makes the store refuse it with 401, which reaches the
        // callback through onFailure.
        IO.putFile(token.getFile_key(), token.getToken().replace("standin:", "standin:x"), forged);
        assertEquals(401, forged.await().failure.statusCode);

        Upload first = new Upload();
        // The untouched token then succeeds with 200 and stores the red picture under the key.
        IO.putFile(token.getFile_key(), token.getToken(), first);
        assertEquals(200, first.await().success.statusCode);
        // The same key again with other content: the store answers 614, which the app counts as done.
        IO.toQNTempFile(photo(64, 48, Color.BLUE), 0);
        // The blue photo has replaced the temp file, so this upload sends different content under
        // a key that is already taken.
        Upload again = new Upload();
        IO.putFile(token.getFile_key(), token.getToken(), again);
        assertEquals(614, again.await().success.statusCode);
    }

    @Test
    public void coverPickedOnMeTabIsUploadedAndShownThere() throws Exception {
        // With a member cached, the Me tab opens without the login screen.
        CommonTools.putUser(StandInTests.member("ming@example.com", "小明"));
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.wode_tabs_view).performClick();
        // Idling lets the tab switch and the fragment's view inflate before the cover view is
        // looked up.
        shadowOf(act.getMainLooper()).idle();
        act.findViewById(R.id.wode_fengmian).performClick();
        shadowOf(act.getMainLooper()).idle();
        // Clicking the cover opens a chooser dialog; its title shows it is the cover chooser.
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更换个人封面", shadowOf(pick).getTitle().toString());
        shadowOf(pick).clickOnItem(1); // the album, which hands back the picture picked there
        ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(10, album.requestCode);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices(); // the regions' seeding, started with the app
        // The album hands back picked paths in the xuanzhongtupian list extra; here it is one 800
        // x 600 green JPEG.
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList(photo(800, 600, Color.GREEN)));
        // The result is delivered against the same intent the album was started with, so it
        // reaches the handler that asked for it.
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("xuanzhongtupian", picked));
        // The upload service is started some time after the result is handled, hence the wait
        // before taking it.
        idleUntil(() -> app.peekNextStartedService() != null);
        Intent upload = app.getNextStartedService();
        assertEquals("cover", upload.getStringExtra(QNZPSCIS.FROM_TYPE));
        String before = CommonTools.getUser().getCover();
        // Robolectric only records started services, so the recorded intent is run by hand.
        Robolectric.buildIntentService(QNZPSCIS.class, upload).create().get().onHandleIntent(upload);
        idleUntil(() -> !before.equals(CommonTools.getUser().getCover()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_url) + "/"
                + upload.getStringExtra(QNZPSCIS.QINIU_TOKEN_KEY), CommonTools.getUser().getCover());
        // The Me tab loads the new cover from where it is served.
        ImageView cover = (ImageView) act.findViewById(R.id.wode_fengmian);
        // The wait ends only when the view holds a bitmap whose pixel is strongly green, which
        // means the uploaded green photo was loaded; JPEG loss rules out an exact 255 check.
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable && Color.green(((BitmapDrawable) cover
                .getDrawable()).getBitmap().getPixel(10, 10)) > 200);
    }

    /** QNXQDZPSCIS counting its upload tries. */
    public static class CountingUploads extends QNXQDZPSCIS {
        /**
         * Counts every call, including the retries the service makes after a failure, since those
         * also go through this override.
         */
        int tries;

        @Override
        protected void uploadImg(String tokenKey, String tokenValue) {
            tries++;
            super.uploadImg(tokenKey, tokenValue);
        }
    }

    /**
     * Builds a fresh service for each run and handles the intent directly; the progress listener
     * is set statically on the service class, so every run reports to the same listener.
     */
    private static void run(Intent intent) {
        Robolectric.buildIntentService(QNXQDZPSCIS.class, intent).create().get().onHandleIntent(intent);
    }

    /**
     * Lists every picture of the trip for the cached member in one page of up to 1000, so a test
     * sees the whole group in the order the backend returns it.
     */
    private static List<EAnpaixingchengPics> pics(String journeyid) throws Exception {
        Reply<JXingqudianZhaopianzu> all = new Reply<JXingqudianZhaopianzu>();
        GetDataManager.get("_c=Journeypicture&_a=GetAllPicsByJourneyId", new JSONObject().put("journeyid", journeyid)
                .put("memberid", CommonTools.getUser().getId()).put("page", 1).put("pagecount", 1000),
                all, JXingqudianZhaopianzu.class, null);
        return all.await().response.getPics();
    }

    @Test
    public void photoGroupGoesUpInTurnWithProgressIsEditedAndStopsRetryingAtTheLimit() throws Exception {
        // The avatar token is used only by the retry check at the end.
        EQiuniuImgToken token = avatarToken();
        String me = CommonTools.getUser().getId();
        Reply<EChuYou> trip = new Reply<EChuYou>();
        // The trip the group is attached to; its id is what the pictures are listed by afterwards.
        GetDataManager.post("_c=Journey&_a=NewJourney", new JSONObject().put("name", "杭州三日").put("memberid", me)
                .put("startdate", "2025-05-01").put("enddate", "2025-05-03").put("ispublic", "1")
                .put("Dest", new JSONArray().put(new JSONObject().put("provinceid", "4").put("cityid", "383"))),
                trip, EChuYou.class, null);
        String journeyid = trip.await().response.getId();
        List<String> progress = new ArrayList<String>();
        // Records each (done, total) call as text; being static, the listener also hears the later
        // edit run.
        IShangchuanZhaopian listener = (i, n) -> progress.add(i + "/" + n);
        QNXQDZPSCIS.setJinduListeren(listener);

        // As XingqudianTianjiaZhaopianFrag starts it: a portrait photo is downscaled by 1 + 4000 / 1080 = 4.
        JSONObject group = new JSONObject().put("journeyid", journeyid).put("objectid", "9007").put("memberid", me)
                .put("description", "宋城千古情").put("startdate", "2025-05-02");
        // One photo's date is given as epoch milliseconds and the other as formatted text, so both
        // forms go through the service.
        run(new Intent().putExtra("jsonObj", group.toString())
                .putStringArrayListExtra("photo", new ArrayList<String>(Arrays.asList(photo(3000, 4000, Color.RED),
                        photo(800, 600, Color.BLUE))))
                .putStringArrayListExtra("photoDate", new ArrayList<String>(Arrays.asList("1746144000000", "2025-05-02 10:00"))));
        idleUntil(() -> progress.contains("2/2"));
        // The exact list fixes the order and the count of notifications, including the repeated
        // 1/2, so an extra or missing call fails here.
        assertEquals(Arrays.asList("0/2", "1/2", "1/2", "2/2"), progress);
        List<EAnpaixingchengPics> pics = pics(journeyid);
        assertEquals(2, pics.size());
        assertEquals("宋城千古情", pics.get(0).getDescription());
        byte[] served = fetch(pics.get(0).getURL());
        Bitmap first = BitmapFactory.decodeByteArray(served, 0, served.length);
        // 4000 / 1080 is 3 in integer arithmetic, plus 1 gives sample size 4, so 3000 x 4000
        // becomes 750 x 1000.
        assertEquals(750, first.getWidth());
        assertEquals(1000, first.getHeight());

        // The group edited with words only: the group's description changes, the listener hears 0/0.
        progress.clear();
        // put changes the same group object, so the edit keeps the trip, object and member fields
        // and adds only the group id and the new description.
        run(new Intent().putExtra("jsonObj", group.put("groupid", pics.get(0).getGroupId()).put("description", "宋城夜景").toString())
                .putStringArrayListExtra("photo", new ArrayList<String>()).putStringArrayListExtra("photoDate", new ArrayList<String>()));
        idleUntil(() -> progress.contains("0/0"));
        assertEquals("宋城夜景", pics(journeyid).get(1).getDescription());

        // A refused upload is tried 9 times, then the chain stops.
        CountingUploads service = Robolectric.buildIntentService(CountingUploads.class).create().get();
        // Calling uploadImg directly with a refused token starts the retry chain without any group
        // intent.
        service.uploadImg(token.getFile_key(), token.getToken().replace("standin:", "standin:x"));
        idleUntil(() -> service.tries == QNZPSCIS.MAX_REQUESR_COUNT);
        // The pause lets any retry scheduled past the limit come due, and the final idle runs it,
        // so an unchanged count shows the chain stopped rather than merely paused.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals(QNZPSCIS.MAX_REQUESR_COUNT, service.tries);
    }
}
