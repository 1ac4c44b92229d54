/*
 * Adds play start, play finish and the two reward outcomes to the common IAdListener callbacks.
 */
package com.zeus.ads.api.reward;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * 激励视频回调；关闭后回调 onAdReward（发放奖励）或 onAdRewardFailed。
 */
public interface IRewardVideoAdListener extends IAdListener {
    void onVideoPlayStart();

    void onVideoPlayFinish();

    void onAdReward();

    void onAdRewardFailed();
}
