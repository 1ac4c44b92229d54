/*
 * Applies the loader's final result to the manager. It clears loading, and if at least one ad
 * loaded it marks the manager ready, notifies its listener and performs any pending automatic show
 * for the stored scene, using the activity captured when this callback was built. If nothing
 * loaded, the listener and the debug log get error 1402 with the loader's collected failure text
 * appended.
 */
package com.zeus.ads.impl.interstitial;

import android.app.Activity;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.log.api.LogUtils;

import java.util.List;

// 插屏广告加载器回调
class LoaderCallback implements InterstitialAdLoader.LoadFinishedListener {
    final InterstitialAdManager owner;
    final Activity activity;

    LoaderCallback(InterstitialAdManager owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onLoadFinished(List<InterstitialAdInfo> loadedInfos, List<InterstitialAdInfo> failedInfos, String msg) {
        owner.loading = false;
        LogUtils.d(InterstitialAdManager.TAG, "[插屏广告请求结束] successList=" + loadedInfos + ", failedList=" + failedInfos + ", msg=" + msg);
        if (loadedInfos != null && loadedInfos.size() > 0) {
            owner.adReady = true;
            ZeusAdsDebugLog.onLoaded(AdType.INTERSTITIAL, null);
            if (owner.adListener != null) {
                owner.adListener.onAdLoaded();
            }
            if (owner.autoShow) {
                // autoShow is cleared before doShow, so one request leads to at most one automatic
                // show.
                owner.autoShow = false;
                owner.doShow(activity, owner.sceneName);
            }
        } else {
            if (owner.adListener != null) {
                owner.adListener.onAdError(1402, "[插屏广告加载失败] " + msg);
            }
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1402, "[插屏广告加载失败] " + msg);
        }
    }
}
