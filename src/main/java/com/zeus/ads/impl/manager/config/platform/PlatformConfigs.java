/*
 * Gives each platform in AdPluginRegistry its own copy of the packaged plugin parameters, so every
 * platform currently sees the same values. loadConfig must run after the registry's init; before
 * that the registry is empty and every lookup returns null.
 */
package com.zeus.ads.impl.manager.config.platform;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.impl.config.AdsPluginConfig;
import com.zeus.ads.impl.manager.plugin.AdPluginRegistry;
import com.zeus.log.api.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 各广告平台的参数（广告位ID等），取自打包的插件参数 zeus_ads_plugin_config；鉴权成功后加载。
 */
public class PlatformConfigs {

    private static final String TAG = PlatformConfigs.class.getName();

    private static Map<AdPlatform, Map<String, String>> configs = new HashMap<>();

    public static void loadConfig() {
        Map<AdPlatform, Map<String, String>> map = new HashMap<>();
        for (AdPlatform platform : AdPluginRegistry.getInstance().getPlugins().keySet()) {
            map.put(platform, new HashMap<>(AdsPluginConfig.getParams()));
        }
        // The new map replaces the old one in a single assignment instead of being filled in
        // place.
        configs = map;
        LogUtils.d(TAG, "[load platform config] " + configs);
    }

    /**
     * @return 平台参数，未加载或平台未打包时为 null
     */
    public static Map<String, String> getPlatformConfig(AdPlatform platform) {
        return configs.get(platform);
    }

    public static String getSdkVersion(AdPlatform platform) {
        Map<String, String> config = configs.get(platform);
        // A platform without an entry yields an empty string, while a loaded platform that lacks
        // the adSdkVersion key yields null.
        return config != null ? config.get("adSdkVersion") : "";
    }
}
