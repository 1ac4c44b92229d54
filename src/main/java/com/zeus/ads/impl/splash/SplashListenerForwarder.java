/*
 * Relays each splash ad callback from the platform ad to the manager's current caller listener.
 * Every event is logged first, and every event except close is also recorded in the debug log.
 * After forwarding, error, show, click and close also call SwitchAdManager.suppressNextSwitch;
 * load does not.
 */
package com.zeus.ads.impl.splash;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

/**
 * 开屏广告回调转发器
 */
class SplashListenerForwarder implements ISplashAdListener {

    /**
     * The manager's listener is read on every callback, not copied, so a listener replaced or
     * cleared on the manager applies to all later events.
     */
    final SplashAdManager manager;

    SplashListenerForwarder(SplashAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdError(int errorCode, String msg) {
        LogUtils.e(SplashAdManager.tag, "[开屏广告 onAdError] code=" + errorCode + ", msg=" + msg);
        // Uses manager.scene, the scene of the latest show call, because this callback carries no
        // scene of its own.
        ZeusAdsDebugLog.onFailed(AdType.SPLASH, manager.scene, errorCode, msg);
        if (manager.adListener != null) {
            manager.adListener.onAdError(errorCode, msg);
        }
        // Runs even when no caller listener is set, since it sits outside the null check.
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(SplashAdManager.tag, "[开屏广告 onAdLoaded] ");
        ZeusAdsDebugLog.onLoaded(AdType.SPLASH, manager.scene);
        if (manager.adListener != null) {
            manager.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdShow(AdPlatform adPlatform, String scene) {
        LogUtils.d(SplashAdManager.tag, "[开屏广告 onAdShow] adPlatform=" + adPlatform + ", scene=" + scene);
        ZeusAdsDebugLog.onShow(AdType.SPLASH, scene);
        if (manager.adListener != null) {
            manager.adListener.onAdShow(adPlatform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClick(AdPlatform adPlatform, String scene) {
        LogUtils.d(SplashAdManager.tag, "[开屏广告 onAdClick] adPlatform=" + adPlatform + ", scene=" + scene);
        ZeusAdsDebugLog.onClick(AdType.SPLASH, scene);
        if (manager.adListener != null) {
            manager.adListener.onAdClick(adPlatform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClose(AdPlatform adPlatform, String scene) {
        LogUtils.d(SplashAdManager.tag, "[开屏广告 onAdClose] adPlatform=" + adPlatform + ", scene=" + scene);
        if (manager.adListener != null) {
            manager.adListener.onAdClose(adPlatform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }
}
