/*
 * Splash contract from IAdPlugin.getSplashAd with no load step. ZeusSplashAdActivity has
 * SplashAdManager show it for five seconds.
 */
package com.zeus.ads.api.splash;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * 开屏广告：在 container 中展示，timeSec 为展示时长（秒）。
 */
public interface ISplashAd {
    void setAdListener(ISplashAdListener listener);

    void show(Activity activity, ViewGroup container, int timeSec, String scene);

    void destroy();
}
