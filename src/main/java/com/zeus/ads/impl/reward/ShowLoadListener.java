/*
 * Handles the end of a load started for a show request. It clears the loading flag. On any success
 * it marks the manager ready and shows the ad if a show was waiting; otherwise it reports failure
 * code 1602.
 */
package com.zeus.ads.impl.reward;

import android.app.Activity;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.log.api.LogUtils;

import java.util.List;

/**
 * Function: 请求激励视频广告完成
 */
class ShowLoadListener implements RewardVideoAdLoader.LoadCallback {
    final RewardVideoManager owner;
    final Activity activity;

    ShowLoadListener(RewardVideoManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onLoadComplete(List<RewardVideoAdInfo> loadedAds, List<RewardVideoAdInfo> failedAds, String resultLog) {
        owner.loading = false;
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告请求结束] successList=" + loadedAds + ", failedList=" + failedAds);
        // 加载成功
        if (loadedAds != null && loadedAds.size() > 0) {
            // An existing readyTime is kept, so the load-to-show gap counts from when an ad first
            // became ready.
            if (owner.readyTime <= 0) {
                owner.readyTime = System.currentTimeMillis();
            }
            owner.ready = true;
            ZeusAdsDebugLog.onLoaded(AdType.VIDEO, null);
            // In cache-only mode the app callback is not told the load result, but the debug log
            // still records it.
            if (!owner.cacheOnly && owner.callback != null) {
                owner.callback.onAdLoaded();
            }
            // pendingShow is cleared before show is called, so the waiting request is served once,
            // with the activity saved when this listener was created.
            if (owner.pendingShow) {
                owner.pendingShow = false;
                owner.show(activity, owner.scene);
            }
        } else {
            // 加载失败
            if (!owner.cacheOnly && owner.callback != null) {
                owner.callback.onAdError(1602, "[激励视频广告加载失败] " + resultLog);
            }
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 1602, "[激励视频广告加载失败] " + resultLog);
        }
    }
}
