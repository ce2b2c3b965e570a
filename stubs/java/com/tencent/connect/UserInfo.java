// Stand-in for the QQ Connect SDK (com.tencent.connect.UserInfo), written for this build; not part
// of the app. It reaches no QQ service: the profile comes from the stand-in's settings
// (tencent-standin.properties, see com.tencent.connect.auth.StandInSettings).
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.connect.auth.StandInSettings;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {

    /** The profile fields answered, as QQ's get_user_info names them. */
    private static final String[] PROFILE_KEYS = {"nickname", "gender", "province", "figureurl_qq_2"};

    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /**
     * Answers at once on the caller's thread: onComplete with the profile JSONObject (ret 0) for
     * a valid session, otherwise onError.
     */
    public void getUserInfo(IUiListener listener) {
        if (mToken == null || !mToken.isSessionValid()) {
            listener.onError(new UiError(100030, "not signed in", null));
            return;
        }
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0);
            profile.put("msg", "");
            // Only these four profile fields come back in this stub, with an empty string for any
            // that is not set. QQ's get_user_info answer also carries others, such as city and the
            // other figureurl sizes.
            for (String key : PROFILE_KEYS) {
                String value = StandInSettings.get(key);
                profile.put(key, value == null ? "" : value);
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-1, e.getMessage(), null));
            return;
        }
        listener.onComplete(profile);
    }
}
