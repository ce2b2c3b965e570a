// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent), written for this build; not part of
// the app. Sign-in is not rebuilt: login completes at once as an authorised user whose openid
// comes from the stand-in's settings (tencent-standin.properties, see
// com.tencent.connect.auth.StandInSettings). Nothing reaches QQ or its app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.StandInSettings;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;

public class Tencent {

    /** Token lifetime in seconds when the settings give none (QQ's usual 90 days). */
    private static final String DEFAULT_EXPIRES_IN = "7776000";

    private static final SecureRandom RANDOM = new SecureRandom();

    private final QQToken mToken;

    private Tencent(String appId) {
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public boolean isSessionValid() {
        return mToken.isSessionValid();
    }

    public void logout(Context context) {
        mToken.setAccessToken(null, null);
        mToken.setOpenId(null);
    }

    /**
     * Signs in at once, on the caller's thread: a new access token for the configured openid, then
     * listener.onComplete with {ret, openid, access_token, expires_in, msg}. Returns 0; without an
     * openid setting it calls onError and returns -1.
     */
    public int login(Activity activity, String scope, IUiListener listener) {
        // The activity and scope are not used in this stub. QQ's login asks the user to grant the
        // permissions named in scope, and it runs its sign-in from that activity.
        String openId = StandInSettings.get("openid");
        if (openId == null) {
            listener.onError(new UiError(-1, "openid not set in " + StandInSettings.RESOURCE, null));
            return -1;
        }
        String expiresIn = StandInSettings.get("expires_in");
        if (expiresIn == null) {
            expiresIn = DEFAULT_EXPIRES_IN;
        }
        long expiresInSeconds;
        try {
            expiresInSeconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            listener.onError(new UiError(-1, "bad expires_in in " + StandInSettings.RESOURCE, expiresIn));
            return -1;
        }
        String accessToken = newAccessToken();
        mToken.setOpenId(openId);
        mToken.setAccessToken(accessToken, expiresIn);

        // QQ's sign-in answer also carries fields such as pay_token, pf and pfkey. This stub gives
        // only these five.
        JSONObject response = new JSONObject();
        try {
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", accessToken);
            response.put("expires_in", expiresInSeconds);
            response.put("msg", "");
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return -1;
        }
        listener.onComplete(response);
        return 0;
    }

    public QQToken getQQToken() {
        return mToken;
    }

    public String getOpenId() {
        return mToken.getOpenId();
    }

    private static String newAccessToken() {
        byte[] bytes = new byte[16];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder(32);
        for (byte b : bytes) {
            sb.append(String.format("%02X", b & 0xff));
        }
        return sb.toString();
    }
}
