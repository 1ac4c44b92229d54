/*
 * Reads and writes small boolean and string values in a private SharedPreferences file through one
 * shared instance. Each call opens the file through the SDK's context, so ZeusSDK must hold a
 * context before any read or write.
 */
package com.zeus.core.impl.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.zeus.core.impl.ZeusSDK;

/**
 * The framework's local cache (SharedPreferences).
 */
public class ZeusCache {
    private static final String PREFS_NAME = "zeus_cache";
    private static final ZeusCache sInstance = new ZeusCache();

    public static ZeusCache getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs() {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        // Unset keys read as false here and as an empty string in getString.
        return prefs().getBoolean(key, false);
    }

    public void saveBoolean(String key, boolean value) {
        // apply() updates memory at once and writes to disk in the background.
        prefs().edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return prefs().getString(key, "");
    }

    public void saveString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
