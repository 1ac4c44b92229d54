/*
 * Each getter and setter opens the same private preferences file, zeus_ads_sp. Writes use apply,
 * so they are queued to disk in the background but visible at once to later reads in the same
 * process.
 */
package com.zeus.ads.api.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 广告模块的本地存储（SharedPreferences）
 */
public class SPUtils {

    private static final String SP_NAME = "zeus_ads_sp";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key) {
        // A missing key reads as null here, 0 in getInt and 0L in getLong, so a stored zero cannot
        // be told apart from an absent key.
        return sp(context).getString(key, null);
    }

    public static void saveString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    public static int getInt(Context context, String key) {
        return sp(context).getInt(key, 0);
    }

    public static void saveInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key) {
        return sp(context).getLong(key, 0L);
    }

    public static void saveLong(Context context, String key, long value) {
        sp(context).edit().putLong(key, value).apply();
    }
}
