// Stand-in for the QQ Connect SDK (com.tencent.connect.auth.QQToken), written for this build; not
// part of the app.
package com.tencent.connect.auth;

/** The session of one app id: openid, access token and its expiry. */
public class QQToken {

    private final String mAppId;
    private String mOpenId;
    private String mAccessToken;
    private long mExpiresAtMillis;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    /** expiresIn: seconds from now, as the sign-in answer gives it. */
    public void setAccessToken(String accessToken, String expiresIn) throws NumberFormatException {
        mAccessToken = accessToken;
        mExpiresAtMillis = 0;
        if (accessToken != null && expiresIn != null) {
            mExpiresAtMillis = System.currentTimeMillis() + Long.parseLong(expiresIn.trim()) * 1000L;
        }
    }

    public boolean isSessionValid() {
        return mAccessToken != null && mOpenId != null && System.currentTimeMillis() < mExpiresAtMillis;
    }
}
