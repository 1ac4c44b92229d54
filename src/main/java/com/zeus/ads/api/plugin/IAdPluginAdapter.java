/*
 * Base class that leaves a plugin to implement only init and getAdPlatform. Here every factory
 * returns null, isSupport returns false and destroy does nothing. A plugin overrides isSupport
 * together with the factories for the types it serves. If it overrides a factory but not
 * isSupport, a caller that checks isSupport first never reaches that factory.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

/**
 * 插件基类：init 和 getAdPlatform 由插件实现；插件只需覆盖自己支持的类型，其余类型不支持（返回 false / null）。
 */
public abstract class IAdPluginAdapter implements IAdPlugin {

    @Override
    public void destroy() {
    }

    @Override
    public boolean isSupport(AdType type) {
        // False matches the null factories below, so a type the plugin does not override is both
        // reported as unsupported and unavailable.
        return false;
    }

    @Override
    public ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene) {
        return null;
    }

    @Override
    public IBannerAd getBannerAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IBannerAd getNativeBannerAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IInterstitialAd getInterstitialAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IInterstitialAd getNativeInterstitialAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public IRewardVideoAd getRewardVideoAd(Activity activity, String posId) {
        return null;
    }

    @Override
    public INativeAd getNativeAd(Activity activity, String posId) {
        return null;
    }
}
