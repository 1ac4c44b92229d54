/*
 * Relays callbacks from an interstitial ad used in the full screen video flow. It picks the backup
 * listener when useBackupListener is set, otherwise the main listener, and skips a null target. It
 * keeps the same manager state as the video proxy: click counting, adShowing and adReady. Its
 * events are logged under the full screen video ad type. Show also suppresses the next switch ad,
 * records the show time and posts InterstitialSwitchTimeTask; the reward callbacks relay nothing.
 */
package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.ads.impl.support.DialogUtils;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

class InterstitialAdListenerProxy implements IInterstitialAdListener {

    final FullScreenVideoManager manager;

    InterstitialAdListenerProxy(FullScreenVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void onAdClick(AdPlatform adPlatform, String adScene) {
        LogUtils.d(FullScreenVideoManager.TAG, "[普通插屏广告 onAdClick] adPlatform=" + adPlatform + ", scene=" + adScene);
        // Logged as a full screen video event, so debug statistics do not separate interstitials
        // from videos.
        ZeusAdsDebugLog.onClick(AdType.FULLSCREEN_VIDEO, adScene);
        manager.clickCount++;
        // The eleventh consecutive click since the last show or close, and every click after it,
        // triggers the dialog.
        if (manager.clickCount > 10) {
            DialogUtils.showDialogOnMainThread();
        }

        // Unlike the video proxy, a click also marks the ad as not showing. This lets the preload
        // timer start a load before the close callback arrives.
        manager.adShowing = false;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdClick(adPlatform, adScene);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdClick(adPlatform, adScene);
            }
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClose(AdPlatform adPlatform, String adScene) {
        LogUtils.d(FullScreenVideoManager.TAG, "[普通插屏广告 onAdClose] adPlatform=" + adPlatform + ", scene=" + adScene);
        manager.clickCount = 0;
        manager.adShowing = false;
        // Exactly one listener is notified. If the chosen one is null the close is not passed on,
        // but the state above is still reset.
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdClose(adPlatform, adScene);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdClose(adPlatform, adScene);
            }
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdError(int code, String msg) {
        LogUtils.e(FullScreenVideoManager.TAG, "[普通插屏广告 onAdError] code=" + code + ", msg=" + msg);
        // The error callback carries no scene, so the manager's current scene is logged.
        ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, manager.adScene, code, msg);
        manager.adShowing = false;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdError(code, msg);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdError(code, msg);
            }
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(FullScreenVideoManager.TAG, "[普通插屏广告 onAdLoaded] ");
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
    }

    @Override
    public void onAdShow(AdPlatform adPlatform, String adScene) {
        LogUtils.d(FullScreenVideoManager.TAG, "[普通插屏广告 onAdShow] adPlatform=" + adPlatform + ",scene=" + adScene);
        ZeusAdsDebugLog.onShow(AdType.FULLSCREEN_VIDEO, adScene);
        manager.clickCount = 0;
        // The shown interstitial is consumed, and adReady stays false until a later load succeeds.
        manager.adReady = false;
        manager.adShowing = true;
        if (manager.useBackupListener) {
            if (manager.backupListener != null) {
                manager.backupListener.onAdShow(adPlatform, adScene);
            }
        } else {
            if (manager.listener != null) {
                manager.listener.onAdShow(adPlatform, adScene);
            }
        }
        SwitchAdManager.suppressNextSwitch();
        AdBlockController.recordInterstitialShowTime();
        // The posted task writes the switch time only when the scene is "switchin".
        HandlerManager.getInstance().post(new InterstitialSwitchTimeTask(this, adScene));
    }

    @Override
    public void onAdReward() {

    }

    @Override
    public void onAdRewardFailed() {

    }
}
