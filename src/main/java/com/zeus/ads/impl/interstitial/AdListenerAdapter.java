/*
 * Forwards callbacks from the interstitial ad to the manager's own listener, updating the
 * manager's shared click count, showing flag and ready flag on the way. A show marks the loaded ad
 * as used and sets showing; click, close and error clear showing. Show, click and close also call
 * SwitchAdManager.suppressNextSwitch, and a show records its time with AdBlockController.
 */
package com.zeus.ads.impl.interstitial;

import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.support.DialogUtils;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

// 广告回调适配器
class AdListenerAdapter implements IInterstitialAdListener {
    final InterstitialAdManager owner;

    AdListenerAdapter(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClick(AdPlatform platform, String scene) {
        LogUtils.d(InterstitialAdManager.TAG, "[插屏广告 onAdClick] adPlatform=" + platform + ", scene=" + scene);
        ZeusAdsDebugLog.onClick(AdType.INTERSTITIAL, scene);
        // Counts clicks since the last show or close, both of which reset it to 0; the eleventh
        // click in that span is the first to reach the dialog, and every later one does too.
        owner.clickCount++;
        if (owner.clickCount > 10) {
            DialogUtils.showDialogOnMainThread();
        }
        // A click clears showing just as close and error do.
        owner.showing = false;
        if (owner.adListener != null) {
            owner.adListener.onAdClick(platform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClose(AdPlatform platform, String scene) {
        LogUtils.d(InterstitialAdManager.TAG, "[插屏广告 onAdClose] adPlatform=" + platform + ", scene=" + scene);
        owner.clickCount = 0;
        owner.showing = false;
        if (owner.adListener != null) {
            owner.adListener.onAdClose(platform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdError(int code, String msg) {
        LogUtils.e(InterstitialAdManager.TAG, "[插屏广告 onAdError] code=" + code + ", msg=" + msg);
        ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, code, msg);
        owner.showing = false;
        if (owner.adListener != null) {
            owner.adListener.onAdError(code, msg);
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(InterstitialAdManager.TAG, "[插屏广告 onAdLoaded] ");
        ZeusAdsDebugLog.onLoaded(AdType.INTERSTITIAL, null);
        if (owner.adListener != null) {
            owner.adListener.onAdLoaded();
        }
    }

    @Override
    public void onAdRewardFailed() {
        // nothing
    }

    @Override
    public void onAdShow(AdPlatform platform, String scene) {
        LogUtils.d(InterstitialAdManager.TAG, "[插屏广告 onAdShow] adPlatform=" + platform + ", scene=" + scene);
        ZeusAdsDebugLog.onShow(AdType.INTERSTITIAL, scene);
        owner.clickCount = 0;
        // In the code shown here, adReady turns true again only when a later load run finishes
        // with at least one loaded ad.
        owner.adReady = false;
        owner.showing = true;
        if (owner.adListener != null) {
            owner.adListener.onAdShow(platform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
        AdBlockController.recordInterstitialShowTime();
    }

    @Override
    public void onAdReward() {
        // nothing
    }
}
