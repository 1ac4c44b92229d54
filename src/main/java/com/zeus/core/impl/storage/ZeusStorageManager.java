/*
 * Keeps the server's remote config and the packaged ad platforms in two private SharedPreferences
 * files. Values are stored as text, and the typed getters parse them back, falling back to false
 * or zero. Ad platforms are one comma-separated string without repeats.
 */
package com.zeus.core.impl.storage;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.zeus.core.impl.ZeusSDK;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The remote config the game's server gives at start-up (SharedPreferences, values kept as text),
 * and the ad platforms packaged in this app.
 */
public class ZeusStorageManager {
    private static final String PREFS_REMOTE = "zeus_remote_config";
    private static final String PREFS_STORAGE = "zeus_storage";
    private static final String KEY_AD_PLATFORM = "ad_platform";
    private static final ZeusStorageManager sInstance = new ZeusStorageManager();

    public static ZeusStorageManager getInstance() {
        return sInstance;
    }

    private SharedPreferences prefs(String name) {
        return ZeusSDK.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the kept remote config with the keys of this JSON object.
     */
    public void saveRemoteConfig(JSONObject config) {
        // clear() in the same editor drops keys missing from the new config, so the file holds
        // only the latest response.
        SharedPreferences.Editor editor = prefs(PREFS_REMOTE).edit().clear();
        for (Map.Entry<String, Object> entry : config.entrySet()) {
            // A null value is stored as the text 'null'.
            editor.putString(entry.getKey(), String.valueOf(entry.getValue()));
        }
        editor.apply();
    }

    public boolean containsKey(String key) {
        return prefs(PREFS_REMOTE).contains(key);
    }

    public String getString(String key) {
        return prefs(PREFS_REMOTE).getString(key, "");
    }

    public boolean getBoolean(String key) {
        String value = getString(key);
        // Only 'true' in any case or '1' count as true; 'yes' or '2' give false.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public int getInt(String key) {
        try {
            // BigDecimal accepts decimals and intValue truncates, e.g. '3.9' gives 3; an unset key
            // gives '', which throws and returns 0.
            return new BigDecimal(getString(key).trim()).intValue();
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public float getFloat(String key) {
        try {
            return Float.parseFloat(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Records a packaged ad platform; the start-up request names them to the server.
     */
    public void setAdPlatform(String adPlatform) {
        String platforms = getAdPlatform();
        // Wrapping both sides in commas matches whole names only, so 'ab' is not found in 'xab,c'.
        if (!TextUtils.isEmpty(adPlatform) && !("," + platforms + ",").contains("," + adPlatform + ",")) {
            platforms = TextUtils.isEmpty(platforms) ? adPlatform : platforms + "," + adPlatform;
            prefs(PREFS_STORAGE).edit().putString(KEY_AD_PLATFORM, platforms).apply();
        }
    }

    public String getAdPlatform() {
        return prefs(PREFS_STORAGE).getString(KEY_AD_PLATFORM, "");
    }
}
