/*
 * Reads key-value pairs from the "zeus_ads_plugin_config" asset into one static map shared by all
 * callers. getParams returns that live map itself, not a copy.
 */
package com.zeus.ads.impl.config;

import android.content.Context;
import android.text.TextUtils;

import com.zeus.core.impl.utils.FileUtils;
import com.zeus.log.api.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdsPluginConfig {

    private static final String TAG = AdsPluginConfig.class.getName();

    private static Map<String, String> params = new HashMap<>();

    public static Map<String, String> getParams() {
        return params;
    }

    public static void load(Context context) {
        LogUtils.i(TAG, "[AdsPluginConfigParamsParse] ");

        Map<String, String> fileParams = FileUtils.parseAssetsKeyValueConfigFile(context, "zeus_ads_plugin_config");
        if (fileParams != null && fileParams.size() > 0) {
            LogUtils.i(TAG, "[AdsPluginConfigParamsParse] " + fileParams);

            for (Map.Entry<String, String> entry : fileParams.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Pairs with an empty key or value are dropped; a later load overwrites keys it
                // contains and leaves other keys in place.
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    params.put(key, value);
                }
            }
        }
    }
}
