/*
 * Reward video contract returned by IAdPlugin.getRewardVideoAd. The reward outcome arrives on the
 * listener set here, not on the load listener.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

/**
 * 激励视频广告：先 load，isReady 后 show。
 */
public interface IRewardVideoAd {
    void setAdListener(IRewardVideoAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, String scene);

    void destroy();
}
