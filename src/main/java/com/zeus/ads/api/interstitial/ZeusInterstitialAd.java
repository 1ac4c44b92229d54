/*
 * Game-facing singleton whose only entry point passes the Activity and scene to
 * InterstitialAdManager.showAd. That manager owns loading, readiness and display.
 */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.impl.interstitial.InterstitialAdManager;

/**
 * 插屏广告对外接口（游戏调用）
 */
public class ZeusInterstitialAd {

    private static final ZeusInterstitialAd instance = new ZeusInterstitialAd();

    private ZeusInterstitialAd() {
    }

    public static ZeusInterstitialAd getInstance() {
        return instance;
    }

    /**
     * 已填充时直接展示，否则先加载再展示
     */
    public void loadAndShow(Activity activity, String scene) {
        InterstitialAdManager.getInstance().showAd(activity, scene);
    }
}
