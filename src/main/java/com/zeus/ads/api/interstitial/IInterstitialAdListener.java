/*
 * The two reward callbacks matter only when show was called with isReward set to true.
 */
package com.zeus.ads.api.interstitial;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * 插屏广告回调；激励模式下关闭后回调 onAdReward 或 onAdRewardFailed。
 */
public interface IInterstitialAdListener extends IAdListener {
    void onAdReward();

    void onAdRewardFailed();
}
