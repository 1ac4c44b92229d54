/*
 * Shared by every ad-type listener interface. The show, click and close callbacks each carry the
 * platform and the scene.
 */
package com.zeus.ads.api.plugin;

/**
 * 各类广告监听的公共回调。
 */
public interface IAdListener {
    void onAdLoaded();

    void onAdError(int code, String msg);

    void onAdShow(AdPlatform adPlatform, String scene);

    void onAdClick(AdPlatform adPlatform, String scene);

    void onAdClose(AdPlatform adPlatform, String scene);
}
