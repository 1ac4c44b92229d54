/*
 * Receives the result of a full screen video load for the manager and clears adLoading. If at
 * least one candidate loaded, it marks the ad ready, relays onAdLoaded, and performs a show that
 * was requested while loading. Otherwise it relays a failure with the fixed code 1902 and the
 * loader's collected message.
 */
package com.zeus.ads.impl.fullscreenvideo;

import android.app.Activity;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.log.api.LogUtils;

import java.util.List;

class FullScreenVideoAdLoadCallback implements FullScreenVideoAdLoader.LoaderListener {

    final FullScreenVideoManager manager;
    final Activity activity;

    FullScreenVideoAdLoadCallback(FullScreenVideoManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(List<FullScreenVideoAdInfo> successList, List<FullScreenVideoAdInfo> failedList, String msg) {
        // Cleared on both the success path and the failure path, before any listener runs.
        manager.adLoading = false;
        LogUtils.d(FullScreenVideoManager.TAG, "[全屏视频广告请求结束] successList=" + successList + ", failedList=" + failedList + ", msg=" + msg);
        if (successList != null && successList.size() > 0) {
            manager.adReady = true;
            ZeusAdsDebugLog.onLoaded(AdType.FULLSCREEN_VIDEO, null);
            if (manager.useBackupListener) {
                if (manager.backupListener != null) {
                    manager.backupListener.onAdLoaded();
                }
            } else {
                if (manager.listener != null) {
                    manager.listener.onAdLoaded();
                }
            }
            if (this.manager.pendingShow) {
                // Reset before calling show, so the deferred show runs only once for this load. It
                // uses the Activity captured when the callback was created and the manager's
                // current scene.
                manager.pendingShow = false;
                manager.show(activity, manager.adScene);
            }
        } else {
            if (manager.useBackupListener) {
                if (manager.backupListener != null) {
                    manager.backupListener.onAdError(1902, "[全屏视频广告加载失败] " + msg);
                }
            } else {
                if (manager.listener != null) {
                    manager.listener.onAdError(1902, "[全屏视频广告加载失败] " + msg);
                }
            }
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1902, "[全屏视频广告加载失败] " + msg);
        }
    }
}
