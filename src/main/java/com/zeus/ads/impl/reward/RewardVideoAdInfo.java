/*
 * Holds one reward-video slot: its ad platform, its placement id and the plugin ad object that
 * loaders call load on.
 */
package com.zeus.ads.impl.reward;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAd;

/**
 * Function: 广告信息
 */
public class RewardVideoAdInfo {
    // 平台类型
    private AdPlatform platform;
    // 广告位ID
    private String adPosId;
    // 广告对象
    private IRewardVideoAd rewardVideoAd;

    public AdPlatform getPlatform() {
        return platform;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setRewardVideoAd(IRewardVideoAd rewardVideoAd) {
        this.rewardVideoAd = rewardVideoAd;
    }

    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    /**
     * RewardVideoAdLoader drops slots whose ad is null, and CacheRefreshTask skips them.
     */
    public IRewardVideoAd getRewardVideoAd() {
        return rewardVideoAd;
    }

    @Override
    public String toString() {
        // Used in the load logs, so it prints all three fields.
        return "RewardVideoAdInfo{" +
                "adPlatform=" + platform +
                ", adPosId='" + adPosId + '\'' +
                ", rewardVideoAd=" + rewardVideoAd +
                '}';
    }
}
