/*
 * Interstitial contract returned by both getInterstitialAd and getNativeInterstitialAd. The
 * isReward flag passed to show decides whether a reward result follows the close.
 */
package com.zeus.ads.api.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

/**
 * 插屏广告：先 load，isReady 后 show；isReward 为激励模式（关闭后回调奖励结果）。
 */
public interface IInterstitialAd {
    void setAdListener(IInterstitialAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, String scene, boolean isReward);

    void destroy();
}
