/*
 * Sits between the native ad and the app's listener held by NativeAdManager. Each event is logged,
 * recorded in ZeusAdsDebugLog, applied to the manager's shared state and then forwarded to
 * manager.listener when one is set. Show, click and close also call
 * SwitchAdManager.suppressNextSwitch after forwarding; load and error do not.
 */
package com.zeus.ads.impl.nativead;

import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.support.DialogUtils;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

class ManagerEventListener implements INativeAdListener {
    final NativeAdManager manager;

    ManagerEventListener(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(NativeAdManager.TAG, "[原生广告 onAdLoaded] ");
        // 调试用户日志
        ZeusAdsDebugLog.onLoaded(AdType.NATIVE, null);
        // 通知用户广告加载成功
        if (manager.listener != null) {
            manager.listener.onAdLoaded();
        }
    }

    @Override
    public void onAdShow(AdPlatform adPlatform, String scene) {
        LogUtils.d(NativeAdManager.TAG, "[原生广告 onAdShow] adPlatform=" + adPlatform + ", scene=" + scene);
        // 调试用户日志
        ZeusAdsDebugLog.onShow(AdType.NATIVE, scene);
        // A show starts a fresh click count and consumes the loaded ad, so ready stays false until
        // the next successful load sets it again.
        manager.clickCount = 0;
        manager.ready = false;
        // 通知用户广告展示成功
        if (manager.listener != null) {
            manager.listener.onAdShow(adPlatform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClick(AdPlatform adPlatform, String scene) {
        LogUtils.d(NativeAdManager.TAG, "[原生广告 onAdClick] adPlatform=" + adPlatform + ", scene=" + scene);
        // 调试用户日志
        ZeusAdsDebugLog.onClick(AdType.NATIVE, scene);
        // The increment comes first, so the eleventh click since the last show or close raises the
        // count to 11 and opens the dialog, as does every later click.
        if (++manager.clickCount > 10) {
            DialogUtils.showDialogOnMainThread();
        }
        // 通知用户广告被点击
        if (manager.listener != null) {
            manager.listener.onAdClick(adPlatform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdError(int errorCode, String msg) {
        // Unlike show and close, an error leaves the click count and ready flag as they were.
        LogUtils.e(NativeAdManager.TAG, "[原生广告 onAdError] code=" + errorCode + ", msg=" + msg);
        // 调试用户日志
        ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, errorCode, msg);
        // 通知用户广告展示出错
        if (manager.listener != null) {
            manager.listener.onAdError(errorCode, msg);
        }
    }

    @Override
    public void onAdClose(AdPlatform adPlatform, String scene) {
        LogUtils.d(NativeAdManager.TAG, "[原生广告 onAdClose] adPlatform=" + adPlatform + ", scene=" + scene);
        // Close resets the click count but leaves ready unchanged.
        manager.clickCount = 0;
        // 通知用户广告已关闭
        if (manager.listener != null) {
            manager.listener.onAdClose(adPlatform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }
}
