/*
 * Handles the end of a background cache round started by CacheRefreshTask and decides whether the
 * cache loop goes on.
 */
package com.zeus.ads.impl.reward;

import com.zeus.log.api.LogUtils;

import java.util.List;

/**
 * Function: 广告加载结束回调
 */
class LoadCompleteListener implements RewardVideoAdLoader.LoadCallback {
    final CacheRefreshTask owner;

    LoadCompleteListener(CacheRefreshTask owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadComplete(List<RewardVideoAdInfo> loadedAds, List<RewardVideoAdInfo> failedAds, String resultLog) {
        LogUtils.d(RewardVideoManager.TAG, "[请求缓存激励视频广告结束] successList=" + loadedAds + ", failedList=" + failedAds + ", msg=" + resultLog);
        if (loadedAds != null && loadedAds.size() > 0) {
            // Any success ends the failure streak. readyTime is set only when it is not set yet,
            // so the earlier ready time is kept for the load-to-show gap.
            owner.owner.loadStep = 0;
            if (owner.owner.readyTime <= 0) {
                owner.owner.readyTime = System.currentTimeMillis();
            }
        } else {
            // After a round fails with no ready ad and loadStep has reached 6, the loop is stopped
            // and control passes to postCheck instead of scheduling another round.
            if (!owner.owner.isReady() && owner.owner.loadStep >= 6) {
                owner.owner.clearReloadScheduled();
                owner.owner.postCheck();
                return;
            }
        }
        owner.owner.scheduleReload();
    }
}
