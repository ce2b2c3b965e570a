/*
 * Keeps the application reference and an in-memory cache of the current EUser and JWodeChuYou.
 * Each cached object is mirrored as JSON in ConfigPreferences under Config_User and
 * Config_JWodechuyou. Getters return the cache when it is set, and otherwise parse the stored JSON
 * once. getFromAssets reads a whole asset as UTF-8 text through the stored application.
 */
package com.elnovia.jiyouappforandroid.ui.comm;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.elnovia.jiyouappforandroid.database.ConfigPreferences;
import com.elnovia.jiyouappforandroid.entity.EUser;
import com.elnovia.jiyouappforandroid.entity.JWodeChuYou;
import com.elnovia.jiyouappforandroid.ui.MApplication;

import java.io.InputStream;

import org.apache.http.util.EncodingUtils;

public class CommonTools {
    /**
     * Set by MApplication.onCreate; getFromAssets and IO need it before they run.
     */
    public static MApplication mApplication;
    private static EUser mUser;
    private static JWodeChuYou mJWodechuyou;
    private static final String ENCODING = "UTF-8";

    public static void setApplication(MApplication application) {
        mApplication = application;
    }

    public static void putUser(EUser user) {
        mUser = user;
        // Passing null stores an empty string and clears the cache, so the next getUser parses ""
        // again.
        String userJson = "";
        if (user != null) {
            Gson gson = new Gson();
            userJson = gson.toJson(user);
        }
        ConfigPreferences.putString("Config_User", userJson);
    }

    public static EUser getUser() {
        if (mUser != null) {
            return mUser;
        }
        try {
            Gson gson = new Gson();
            // Gson returns null for a null or empty string, so a missing or cleared user gives
            // null here; only a parse error falls back to an empty EUser.
            mUser = gson.fromJson(ConfigPreferences.getString("Config_User", null), EUser.class);
        } catch (JsonSyntaxException e) {
            mUser = new EUser();
        } catch (Exception e) {
            mUser = new EUser();
        }
        return mUser;
    }

    public static void putJWodeChuYou(JWodeChuYou data) {
        mJWodechuyou = data;
        String json = "";
        if (data != null) {
            Gson gson = new Gson();
            json = gson.toJson(data);
        }
        ConfigPreferences.putString("Config_JWodechuyou", json);
    }

    public static JWodeChuYou getJWodeChuYou() {
        if (mJWodechuyou != null) {
            return mJWodechuyou;
        }
        try {
            Gson gson = new Gson();
            // Same rules as getUser: missing or empty JSON yields null, and a parse failure yields
            // a new empty JWodeChuYou.
            mJWodechuyou = gson.fromJson(ConfigPreferences.getString("Config_JWodechuyou", null), JWodeChuYou.class);
        } catch (JsonSyntaxException e) {
            mJWodechuyou = new JWodeChuYou();
        } catch (Exception e) {
            mJWodechuyou = new JWodeChuYou();
        }
        return mJWodechuyou;
    }


    /**
     * Any failure, a missing asset included, is printed and returns the empty string.
     */
    public static String getFromAssets(String fileName) {
        String result = "";
        try (InputStream in = mApplication.getResources()
                .getAssets().open(fileName)) {
            // 获取文件的字节数
            int length = in.available();
            // 创建byte数组
            byte[] buffer = new byte[length];
            // 将文件中的数据读到byte数组中
            in.read(buffer);
            // The buffer is sized from available() and filled with a single read call.
            result = EncodingUtils.getString(buffer, ENCODING);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


}
