/*
 * Turns the NativeAdLoader's final report into manager state and app callbacks. Loading ends in
 * every case. Any successful ad marks the manager ready and notifies the app, while an empty
 * success list is reported as error 1502 together with the loader's log. A show requested before
 * loading finished is replayed here, using the Activity captured when this listener was created.
 */
package com.zeus.ads.impl.nativead;

import android.app.Activity;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.log.api.LogUtils;

import java.util.List;

class ManagerLoaderListener implements NativeAdLoader.NativeAdLoaderListener {
    final NativeAdManager manager;
    final Activity activity;

    ManagerLoaderListener(NativeAdManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(List<NativeAdInfo> successList, List<NativeAdInfo> failList, String log) {
        manager.loading = false;
        LogUtils.d(NativeAdManager.TAG, "[原生广告请求结束] successList=" + successList +
                ", failedList=" + failList + ", msg=" + log);
        // A null list and an empty list both count as failure; one success is enough even if every
        // other source failed.
        if (successList != null && successList.size() > 0) {
            // 广告加载成功
            manager.ready = true;
            // 调试用户日志
            ZeusAdsDebugLog.onLoaded(AdType.NATIVE, null);
            // 通知广告加载成功
            if (manager.listener != null) {
                manager.listener.onAdLoaded();
            }
            // 检查是否需要自动展示
            if (manager.pendingShow) {
                // Cleared before showing so the replay happens only once; a stored container takes
                // precedence over the stored position and size.
                manager.pendingShow = false;
                if (manager.container != null) {
                    manager.showInContainer(activity, manager.container, manager.scene);
                } else {
                    manager.showAtPosition(activity, manager.scene,
                            manager.posX, manager.posY,
                            manager.width, manager.height);
                }
            }
        } else {
            // 广告加载失败
            if (manager.listener != null) {
                manager.listener.onAdError(1502,
                        "[原生广告加载失败] " + log);
            }
            // 调试用户日志
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null,
                    1502,
                    "[原生广告加载失败] " + log);
        }
    }
}
