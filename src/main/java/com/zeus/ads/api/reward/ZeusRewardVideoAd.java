/*
 * Game-facing singleton in which each method forwards to the RewardVideoManager singleton, so the
 * listener, loading and readiness all live there rather than here.
 */
package com.zeus.ads.api.reward;

import android.app.Activity;

import com.zeus.ads.impl.reward.RewardVideoManager;

/**
 * 激励视频广告对外接口（游戏调用）
 */
public class ZeusRewardVideoAd {

    private static final ZeusRewardVideoAd instance = new ZeusRewardVideoAd();

    private ZeusRewardVideoAd() {
    }

    public static ZeusRewardVideoAd getInstance() {
        return instance;
    }

    public void setAdListener(IRewardVideoAdListener listener) {
        RewardVideoManager.getInstance().setAdListener(listener);
    }

    /**
     * Preloads without showing; the loadAndShow comment says a filled ad is then shown directly.
     */
    public void load(Activity activity) {
        RewardVideoManager.getInstance().load(activity);
    }

    /**
     * 已填充时直接展示，否则先加载再展示
     */
    public void loadAndShow(Activity activity, String scene) {
        RewardVideoManager.getInstance().showOrLoad(activity, scene);
    }

    public boolean isReady() {
        return RewardVideoManager.getInstance().isReady();
    }
}
