/*
 * Every getter and putter goes through one static handle, opened in private mode on the
 * application context, so it never holds an Activity.
 */
package com.elnovia.jiyouappforandroid.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Static wrapper over the app's one SharedPreferences file; init must run before any get or put.
 */
public class ConfigPreferences {
    private static final String PREFS_NAME = "config";
    private static SharedPreferences mPrefs;

    public static void init(Context context) {
        mPrefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return mPrefs.getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        // commit writes synchronously, so the value is stored before this call returns.
        mPrefs.edit().putBoolean(key, value).commit();
    }

    public static String getString(String key, String def) {
        return mPrefs.getString(key, def);
    }

    public static void putString(String key, String value) {
        mPrefs.edit().putString(key, value).commit();
    }
}
