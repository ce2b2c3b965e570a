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
import com.elnovia.jiyouappforandroid.entity.EQiuniuImgToken;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.net.GetDataManager;
import com.elnovia.jiyouappforandroid.ui.R;
import com.elnovia.jiyouappforandroid.ui.main.MainAct;
import com.qiniu.android.http.ResponseInfo;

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


/**
 * A picture goes up the way the avatar and cover screens send it: a token from
 * Syscommon&GetQiniuToken, IO.toQNTempFile, then IO.putFile (from the QNZPSCIS service) to the
 * upload stand-in, which serves it back under the token's key; the Me tab's cover goes this way.
 */
@RunWith(RobolectricTestRunner.class)
public class IOTest {
    private static final String PASSWORD_MD5 = "e10adc3949ba59abbe56e057f20f883e";

    @Rule
    public final StandInTests.Clean clean = new StandInTests.Clean();

    /** Outcome of one IO.putFile. */
    private static class Upload implements IIOCallBack {
        ResponseInfo success;
        ResponseInfo failure;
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

        @Override
        public void onProcess(String key, double percent) {
        }

        Upload await() {
            idleUntil(() -> done);
            return this;
        }
    }

    /** A member and an avatar token for him, as BianJiZiLiaoFrag asks for it. */
    private static EQiuniuImgToken avatarToken() throws Exception {
        Reply<EUser> registered = new Reply<EUser>();
        GetDataManager.post("_c=Member&_a=Register", new JSONObject().put("email", "ming@example.com")
                .put("password", PASSWORD_MD5).put("nickname", "小明"), registered, EUser.class, null);
        CommonTools.putUser(registered.await().response);
        Reply<EQiuniuImgToken> token = new Reply<EQiuniuImgToken>();
        GetDataManager.get("_c=Syscommon&_a=GetQiniuToken", new JSONObject()
                .put("memberid", CommonTools.getUser().getId()).put("from_type", "avatar"),
                token, EQiuniuImgToken.class, null);
        return token.await().response;
    }

    /** A real JPEG of w x h on disk, as the camera or the gallery leaves one. */
    private static String photo(int w, int h, int color) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo-" + color + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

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
        Intent intent = new Intent().putExtra(QNZPSCIS.FROM_TYPE, "avatar")
                .putExtra(QNZPSCIS.QINIU_TOKEN_KEY, token.getFile_key())
                .putExtra(QNZPSCIS.QINIU_TOKEN_VALUE, token.getToken());
        Robolectric.buildIntentService(QNZPSCIS.class, intent).create().get().onHandleIntent(intent);
        String before = CommonTools.getUser().getHeadPhoto();
        idleUntil(() -> !before.equals(CommonTools.getUser().getHeadPhoto()));

        String url = RuntimeEnvironment.getApplication().getString(R.string.upload_url) + "/" + token.getFile_key();
        assertEquals(url, CommonTools.getUser().getHeadPhoto());
        byte[] served = fetch(url);
        Bitmap picture = BitmapFactory.decodeByteArray(served, 0, served.length);
        assertEquals(1100, picture.getWidth());
        assertEquals(550, picture.getHeight());
    }

    @Test
    public void rejectedTokenFailsAndKeyAlreadyStoredCountsAsDone() throws Exception {
        EQiuniuImgToken token = avatarToken();
        IO.toQNTempFile(photo(64, 48, Color.RED), 0);

        Upload forged = new Upload();
        IO.putFile(token.getFile_key(), token.getToken().replace("standin:", "standin:x"), forged);
        assertEquals(401, forged.await().failure.statusCode);

        Upload first = new Upload();
        IO.putFile(token.getFile_key(), token.getToken(), first);
        assertEquals(200, first.await().success.statusCode);
        // The same key again with other content: the store answers 614, which the app counts as done.
        IO.toQNTempFile(photo(64, 48, Color.BLUE), 0);
        Upload again = new Upload();
        IO.putFile(token.getFile_key(), token.getToken(), again);
        assertEquals(614, again.await().success.statusCode);
    }

    @Test
    public void coverPickedOnMeTabIsUploadedAndShownThere() throws Exception {
        CommonTools.putUser(StandInTests.member("ming@example.com", "小明"));
        MainAct act = Robolectric.buildActivity(MainAct.class).setup().get();
        act.findViewById(R.id.wode_tabs_view).performClick();
        shadowOf(act.getMainLooper()).idle();
        act.findViewById(R.id.wode_fengmian).performClick();
        shadowOf(act.getMainLooper()).idle();
        AlertDialog pick = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("更换个人封面", shadowOf(pick).getTitle().toString());
        shadowOf(pick).clickOnItem(1); // the album, which hands back the picture picked there
        ShadowActivity.IntentForResult album = shadowOf(act).getNextStartedActivityForResult();
        assertEquals(10, album.requestCode);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices(); // the regions' seeding, started with the app
        ArrayList<String> picked = new ArrayList<String>(Arrays.asList(photo(800, 600, Color.GREEN)));
        shadowOf(act).receiveResult(album.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("xuanzhongtupian", picked));
        idleUntil(() -> app.peekNextStartedService() != null);
        Intent upload = app.getNextStartedService();
        assertEquals("cover", upload.getStringExtra(QNZPSCIS.FROM_TYPE));
        String before = CommonTools.getUser().getCover();
        Robolectric.buildIntentService(QNZPSCIS.class, upload).create().get().onHandleIntent(upload);
        idleUntil(() -> !before.equals(CommonTools.getUser().getCover()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.upload_url) + "/"
                + upload.getStringExtra(QNZPSCIS.QINIU_TOKEN_KEY), CommonTools.getUser().getCover());
        // The Me tab loads the new cover from where it is served.
        ImageView cover = (ImageView) act.findViewById(R.id.wode_fengmian);
        idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable && Color.green(((BitmapDrawable) cover
                .getDrawable()).getBitmap().getPixel(10, 10)) > 200);
    }
}
