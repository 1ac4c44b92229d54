/*
 * Game-facing singleton over NativeAdManager. loadAndShow passes a scene and a rectangle, hide
 * removes the ad, and isReady asks the manager through refreshReady.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;

import com.zeus.ads.impl.nativead.NativeAdManager;

/**
 * 原生广告对外接口（游戏调用）
 */
public class ZeusNativeAd {

    private static final ZeusNativeAd instance = new ZeusNativeAd();

    private ZeusNativeAd() {
    }

    public static ZeusNativeAd getInstance() {
        return instance;
    }

    /**
     * 在指定位置展示原生广告，未填充时先加载
     */
    public void loadAndShow(Activity activity, String scene, int x, int y, int width, int height) {
        // x, y, width and height go through unchanged, so their unit and origin are whatever
        // NativeAdManager uses.
        NativeAdManager.getInstance().requestAtPosition(activity, scene, x, y, width, height);
    }

    public void hide() {
        NativeAdManager.getInstance().hide();
    }

    public boolean isReady() {
        return NativeAdManager.getInstance().refreshReady();
    }
}
