/*
 * Keeps the plugins in a LinkedHashMap so they are initialised in the order they were put. init
 * registers the VivoAd plugin, adds it as a privacy-policy callback on the SDK, and then calls
 * init on each registered plugin with the packaged parameters.
 */
package com.zeus.ads.impl.manager.plugin;

import android.content.Context;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.impl.config.AdsPluginConfig;
import com.zeus.ads.vivo.VivoAd;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 已打包的广告插件（按平台），启动时用 zeus_ads_plugin_config 的参数初始化。
 */
public class AdPluginRegistry {

    private static final String TAG = AdPluginRegistry.class.getName();

    private static final AdPluginRegistry instance = new AdPluginRegistry();

    private final Map<AdPlatform, IAdPlugin> plugins = new LinkedHashMap<>();

    private AdPluginRegistry() {
    }

    public static AdPluginRegistry getInstance() {
        return instance;
    }

    /**
     * Returns the live map, not a copy; PlatformConfigs reads its keys to decide which platforms
     * get parameters.
     */
    public Map<AdPlatform, IAdPlugin> getPlugins() {
        return plugins;
    }

    public void init(Context context) {
        // vivo广告插件：隐私政策同意后才初始化广告SDK
        VivoAd vivoAd = new VivoAd();
        plugins.put(AdPlatform.VIVO_AD, vivoAd);
        ZeusSDK.getInstance().addPrivatePolicyCallback(vivoAd);
        for (Map.Entry<AdPlatform, IAdPlugin> entry : plugins.entrySet()) {
            LogUtils.i(TAG, "[init ad plugin] " + entry.getKey());
            entry.getValue().init(context, AdsPluginConfig.getParams());
        }
    }
}
