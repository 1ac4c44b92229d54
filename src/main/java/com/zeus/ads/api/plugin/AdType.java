/*
 * The numbers are what the event database stores, so changing or reusing one would mix up records
 * that are already saved.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告类型。getValue() 是存入广告事件库的整数编号。
 */
public enum AdType {
    SPLASH(1),
    NATIVE_SPLASH(2),
    BANNER(3),
    NATIVE_BANNER(4),
    INTERSTITIAL(5),
    NATIVE_INTERSTITIAL(6),
    FULLSCREEN_VIDEO(7),
    VIDEO(8),
    NATIVE(9),
    EXIT(10),
    NATIVE_ICON(11);

    private final int value;

    AdType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
