/*
 * Contract for an ad plugin. AdPluginRegistry keys each plugin by platform and calls init with the
 * packaged plugin parameters; callers then ask isSupport for a type and use the matching factory
 * with a placement id. getSplashAd takes title, desc and scene up front. The other factories take
 * only the Activity and posId, and the scene comes later through setAdScene or show. Banner and
 * interstitial each have a native variant that returns the same interface, so callers can treat
 * both variants alike.
 */
package com.zeus.ads.api.plugin;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.splash.ISplashAd;

import java.util.Map;

/**
 * 广告插件：按平台注册，初始化后按类型和广告位创建广告对象；不支持的类型返回 null。
 */
public interface IAdPlugin {
    void init(Context context, Map<String, String> params);

    void destroy();

    boolean isSupport(AdType type);

    AdPlatform getAdPlatform();

    ISplashAd getSplashAd(Activity activity, String posId, String title, String desc, String scene);

    IBannerAd getBannerAd(Activity activity, String posId);

    IBannerAd getNativeBannerAd(Activity activity, String posId);

    IInterstitialAd getInterstitialAd(Activity activity, String posId);

    IInterstitialAd getNativeInterstitialAd(Activity activity, String posId);

    IFullScreenVideoAd getFullScreenVideoAd(Activity activity, String posId);

    IRewardVideoAd getRewardVideoAd(Activity activity, String posId);

    INativeAd getNativeAd(Activity activity, String posId);
}
