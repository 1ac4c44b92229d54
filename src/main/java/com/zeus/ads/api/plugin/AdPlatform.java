/*
 * Two platforms are defined, and AdPluginRegistry registers a plugin only for VIVO_AD.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告平台。getValue() 是上报、缓存和首次开屏配置里使用的平台名。
 */
public enum AdPlatform {
    TEST("test"),
    VIVO_AD("vivo_ad");

    private final String value;

    AdPlatform(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
