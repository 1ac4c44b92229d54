/*
 * Picks and runs a splash ad through one shared instance of this manager. launchSplash checks the
 * request and opens ZeusSplashAdActivity with the scene as an extra. show runs a chain of guard
 * checks, then walks the plugin list in order and keeps the first ad that a plugin returns for a
 * configured position id. The chosen ad gets the shared SplashListenerForwarder, which reads the
 * adListener and scene fields back from this manager on every callback. A caller listener only
 * receives events if setAdListener ran before them. destroy releases both the ad and the listener.
 */
package com.zeus.ads.impl.splash;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.splash.ISplashAd;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.api.activity.ZeusSplashAdActivity;
import com.zeus.ads.impl.manager.config.platform.PlatformConfigs;
import com.zeus.ads.impl.config.AdSceneConfigs;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.util.List;
import java.util.Map;

/**
 * 开屏广告管理类
 */
public class SplashAdManager implements ISplashAd {

    private static volatile SplashAdManager instance;
    private static final Object lock = new Object();

    static final String tag = "com.zeus.ads.impl.b.e.f.b";
    /**
     * The ad currently held. Each show call replaces it, and destroy releases it.
     */
    private ISplashAd splashAd;
    /**
     * The caller's listener, package-visible so the forwarder can read it. While it is null,
     * events are only logged.
     */
    ISplashAdListener adListener;
    /**
     * One forwarder serves every ad this manager selects, so callbacks from any of them route back
     * to this manager's current listener and scene.
     */
    private ISplashAdListener listenerProxy = new SplashListenerForwarder(this);
    /**
     * Scene of the latest show call. The forwarder uses it for load and error debug entries,
     * because those callbacks carry no scene.
     */
    String scene;

    private SplashAdManager() {

    }

    /**
     * Double-checked lazy init; instance is volatile, so the null check outside the lock never sees
     * a half-built manager.
     */
    public static SplashAdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new SplashAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 跳转到开屏界面进行请求开屏广告
     *
     * @param activity 用于启动开屏界面的Activity
     * @param scene    广告场景
     */
    public void launchSplash(Activity activity, String scene) {
        LogUtils.d(tag, "[开始请求展示开屏广告] " + scene);
        // Checks run in order and stop at the first failure. Each failure reports one error to the
        // listener if one is set, but unlike show, no debug-log entry is written.
        if (activity == null) {
            if (adListener != null) {
                adListener.onAdError(1201, "activity or container is null.");
            }
            LogUtils.e(tag, "[开屏广告展示失败] activity or container is null.");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (adListener != null) {
                adListener.onAdError(2004, "无网络连接");
            }
            LogUtils.e(tag, "[开屏广告展示失败] 无网络连接");
            return;
        }
        // TextUtils.isEmpty rejects both a null and a zero-length scene.
        if (TextUtils.isEmpty(scene)) {
            if (adListener != null) {
                adListener.onAdError(1202, "scene is null.");
            }
            LogUtils.e(tag, "[开屏广告展示失败] scene is null.");
            return;
        }
        // A blocked splash ad reports code 1202, the same code as a missing scene, so only the
        // message tells the two cases apart.
        if (AdBlockController.isSplashAdBlocked()) {
            if (adListener != null) {
                adListener.onAdError(1202, "isBlockSplashAd=true.");
            }
            LogUtils.e(tag, "[开屏广告展示失败] isBlockSplashAd=true.");
            return;
        }
        Intent intent = new Intent(activity, ZeusSplashAdActivity.class);
        // Only the scene is passed, under the EXTRA_SPLASH_SCENE key, so the started activity must
        // read that same key.
        intent.putExtra("EXTRA_SPLASH_SCENE", scene);
        activity.startActivity(intent);
    }

    @Override
    public void destroy() {
        LogUtils.d(tag, "[开屏广告 destroy] ");
        // The ad is released before the listener is cleared. After that, any late callback
        // reaching the forwarder finds adListener null and is only logged.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        adListener = null;
    }

    @Override
    public void setAdListener(ISplashAdListener listener) {
        LogUtils.d(tag, "[开屏广告设置回调监听器对象] " + listener);
        adListener = listener;
    }

    @Override
    public void show(Activity activity, ViewGroup container, int timeSec, String scene) {
        // Stored before any check, so the forwarder reports this call's scene.
        this.scene = scene;
        LogUtils.d(tag, "[开始请求展示开屏广告] " + scene);
        // Every call is recorded as a show call and a request before any check, and each early
        // return below adds a matching onFailed entry.
        ZeusAdsDebugLog.callShow(AdType.SPLASH, scene);
        ZeusAdsDebugLog.onRequest(AdType.SPLASH, scene);
        if (activity == null || container == null) {
            if (adListener != null) {
                adListener.onAdError(1201, "activity or container is null.");
            }
            LogUtils.e(tag, "[开屏广告请求失败] activity or container is null.");
            ZeusAdsDebugLog.onFailed(AdType.SPLASH, scene, 1201, "activity or container is null.");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (adListener != null) {
                adListener.onAdError(2004, "无网络连接");
            }
            LogUtils.e(tag, "[开屏广告请求失败] 无网络连接");
            ZeusAdsDebugLog.onFailed(AdType.SPLASH, scene, 2004, "无网络连接");
            return;
        }
        if (AdBlockController.isSplashAdBlocked()) {
            if (adListener != null) {
                adListener.onAdError(1202, "isBlockSplashAd=true.");
            }
            LogUtils.e(tag, "[开屏广告请求失败] isBlockSplashAd=true.");
            ZeusAdsDebugLog.onFailed(AdType.SPLASH, scene, 1202, "isBlockSplashAd=true.");
            return;
        }
        // The scene filter applies only when scene config has been loaded. With no config, every
        // scene passes this check.
        if (AdSceneConfigs.hasAdConfig()
                && !AdSceneConfigs.canShowScene(AdType.SPLASH, scene)) { // 从AdSceneConfigs可判断是否可展示此Scene
            if (adListener != null) {
                adListener.onAdError(1202, "[开屏广告不能展示此场景] " + scene);
            }
            ZeusAdsDebugLog.onFailed(AdType.SPLASH, scene, 1202, "[开屏广告不能展示此场景] " + scene);
            return;
        }
        // List order sets priority, because the loop below keeps the first ad it obtains.
        List<IAdPlugin> plugins = AdBlockController.getSplashAdPlugins(AdType.SPLASH);
        if (plugins == null || plugins.size() <= 0) {
            if (adListener != null) {
                adListener.onAdError(1202, "[开屏广告无法展示] 未找到可用的广告平台");
            }
            ZeusAdsDebugLog.onFailed(AdType.SPLASH, scene, 1202, "[开屏广告无法展示] 未找到可用的广告平台");
            return;
        }

        // An ad held from an earlier show is released first, so it is neither leaked nor shown
        // again.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
        // A plugin is skipped when it is null, when its platform has no config map, or when that
        // map has no non-empty splashPosId. Title and description may be null and are passed as
        // they are. Example: for plugins [A, B] where A lacks splashPosId and B returns an ad, B's
        // ad is used; if B also returns null, the error branch below runs.
        for (IAdPlugin plugin : plugins) {
            if (plugin == null) {
                continue;
            }
            Map<String, String> cfgs = PlatformConfigs.getPlatformConfig(plugin.getAdPlatform());
            if (cfgs == null) {
                continue;
            }
            String posId = cfgs.get("splashPosId");
            String adTitle = cfgs.get("splashAdTitle");
            String adDesc = cfgs.get("splashAdDesc");
            if (TextUtils.isEmpty(posId)) {
                continue;
            }
            // A null return leaves splashAd null, so the loop moves on.
            splashAd = plugin.getSplashAd(activity, posId, adTitle, adDesc, scene);
            if (splashAd != null) {
                break;
            }
        }

        if (splashAd != null) {
            // The forwarder is attached before show, so load, error and show events raised during
            // show already reach it.
            splashAd.setAdListener(listenerProxy);
            splashAd.show(activity, container, timeSec, scene);
        } else {
            if (adListener != null) {
                adListener.onAdError(1202, "[开屏广告无法展示] 未找到可用的广告插件");
            }
            ZeusAdsDebugLog.onFailed(AdType.SPLASH, scene, 1202, "[开屏广告无法展示] 未找到可用的广告插件");
        }
    }
}
