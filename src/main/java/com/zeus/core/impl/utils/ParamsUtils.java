package com.zeus.core.impl.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The core's packaged settings, asset {@value #CONFIG_FILE} (key=value lines).
 */
public class ParamsUtils {
    public static final String CONFIG_FILE = "zeus_core_config";

    private static Map<String, String> sParams = new HashMap<>();

    /**
     * Replaces all settings. A missing asset leaves an empty map, so every key then reads as "".
     */
    public static void init(Context context) {
        Map<String, String> params = FileUtils.parseAssetsKeyValueConfigFile(context, CONFIG_FILE);
        sParams = params != null ? params : new HashMap<String, String>();
    }

    /**
     * @return the setting, or "" when it is not set
     */
    public static String getString(String key) {
        String value = sParams.get(key);
        return value != null ? value : "";
    }
}
