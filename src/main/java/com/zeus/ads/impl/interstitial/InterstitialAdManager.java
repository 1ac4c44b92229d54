/*
 * A process-wide singleton that requests, caches and shows interstitial ads from the platform
 * plugins the block controller returns. requestAd runs a chain of guards: activity, network,
 * already filled, loading, a two-second repeat window and ad blocking. It then fills adSlots from
 * each plugin's native and normal position IDs, reusing ad objects cached per activity in
 * activityAdsMap, and passes the slots to an InterstitialAdLoader. showAd shows at once when
 * isReady finds a ready slot, and otherwise sets autoShow and requests. doShow repeats its own
 * guards, picks the first ready slot and attaches innerListener; destroy and releaseActivity
 * detach listeners and destroy cached ad objects.
 */
package com.zeus.ads.impl.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.config.AdSceneConfigs;
import com.zeus.ads.impl.manager.config.platform.PlatformConfigs;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插屏广告管理器，作为SDK对外提供的插屏统一接口对象
 */
public class InterstitialAdManager {

    /**
     * Log tag passed to every LogUtils call in this class.
     */
    static final String TAG = "com.zeus.ads.impl.b.e.c.m";

    /**
     * Guards only the lazy creation of the singleton in getInstance.
     */
    private static final Object instanceLock = new Object();
    private static InterstitialAdManager instance;

    /**
     * 按Activity缓存的平台广告对象，内层键为广告位ID
     */
    private final Map<Integer, Map<String, IInterstitialAd>> activityAdsMap = new HashMap<>(1);
    /**
     * 内部事件监听器实现
     */
    private final IInterstitialAdListener innerListener = new AdListenerAdapter(this);
    /**
     * 业务层或子类监听器
     */
    IAdListener adListener;

    /**
     * Scene of the latest showAd or doShow call; both overwrite it before their remaining guards
     * run.
     */
    String sceneName;

    /**
     * Result of the last isReady scan, also cleared by destroy; requestAd reads the stored value
     * without rescanning.
     */
    boolean adReady;
    /**
     * 广告是否正在Loading
     */
    boolean loading;
    /**
     * 是否正在执行广告加载
     */
    boolean requesting;

    /**
     * Zeroed by doShow before each show attempt; no other method here writes it.
     */
    int clickCount;
    /**
     * Loading结束后自动展示
     */
    boolean autoShow;
    /**
     * 广告是否正在展示
     */
    boolean showing;

    /**
     * The slot object doShow chose to show; it alone gets innerListener attached, and doShow
     * detaches it before choosing again.
     */
    private IInterstitialAd interstitialAd;
    /**
     * Load pool rebuilt by each requestAd that passes its guards; isReady and doShow scan it in
     * insertion order, so earlier entries win.
     */
    private List<InterstitialAdInfo> adSlots = new ArrayList<>();

    /**
     * Private so getInstance is the only way to obtain the manager.
     */
    private InterstitialAdManager() {
    }

    /**
     * 场景不能展示插屏广告时的错误上报
     *
     * @param sceneName 广告内容的场景名字
     */
    private void reportError(String sceneName) {

        // The scene refusal is sent to the listener, the log and the debug log, always with code
        // 1402.
        String errorMsg = "[插屏广告不能展示此场景] " + sceneName;
        LogUtils.e(TAG, errorMsg);

        if (adListener != null) {
            adListener.onAdError(1402, errorMsg);
        }

        ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, sceneName, 1402, errorMsg);
    }

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, the inner
     * one stops two racing threads from each constructing one.
     */
    public static InterstitialAdManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new InterstitialAdManager();
                }
            }
        }
        return instance;
    }

    /**
     * 请求插屏广告。
     *
     * @param activity
     */
    private void requestAd(Activity activity) {

        LogUtils.d(TAG, "[请求插屏广告] ");
        // Recorded before any guard, so rejected requests are logged as requests too.
        ZeusAdsDebugLog.onRequest(AdType.INTERSTITIAL, null);

        if (activity == null) {
            if (adListener != null) {
                adListener.onAdError(1401, "activity is null.");
            }
            LogUtils.e(TAG, "[插屏广告请求失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1401, "activity is null.");
            return;
        }

        // Checked through the application context, so the activity itself is not kept by the
        // check.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (adListener != null) {
                adListener.onAdError(2004, "无网络连接");
            }
            LogUtils.e(TAG, "[插屏广告请求失败] 无网络连接");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 2004, "无网络连接");
            return;
        }
        // 广告已填充
        if (adReady) {
            // Reports loaded without starting a new load, based on the stored flag rather than a
            // fresh scan of adSlots.
            LogUtils.d(TAG, "[插屏广告已填充] ");
            ZeusAdsDebugLog.onLoaded(AdType.INTERSTITIAL, null);

            if (adListener != null) {
                adListener.onAdLoaded();
            }
            return;
        }
        // 广告正在加载
        if (loading) {
            // Rejected while loading is set; this method sets it just before starting a loader.
            if (adListener != null) {
                adListener.onAdError(1402, "广告正在loading，请勿重复请求");
            }
            LogUtils.e(TAG, "[插屏广告请求失败] 广告正在loading，请勿重复请求");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1402, "广告正在loading，请勿重复请求");
            return;
        }
        // 两秒内不允许重复请求
        if (requesting) {
            if (adListener != null) {
                adListener.onAdError(1402, "广告请求频繁");
            }
            LogUtils.e(TAG, "[插屏广告请求失败] 广告请求频繁");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1402, "广告请求频繁");
            return;
        }
        // Set before the block check, so a request refused by blocking still opens the window;
        // e.g. a second call 500 ms later is rejected here. The reset runnable is posted to the
        // main thread with a 2000 ms delay.
        requesting = true;
        ZeusSDK.getInstance().runOnMainThread(new ResetRequestingFlagRunnable(InterstitialAdManager.this), 2000L);
        // 广告屏蔽
        if (!AdBlockController.canShowNormalAd()) {
            if (adListener != null) {
                adListener.onAdError(1402, "不能展示插屏广告");
            }
            LogUtils.e(TAG, "[插屏广告请求失败] 不能展示插屏广告");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1402, "不能展示插屏广告");
            return;
        }

        // Only the slot list is cleared; ad objects stay cached in activityAdsMap and can be
        // reused below.
        adSlots.clear();
        // 获取控制器配置的广告平台列表
        List<IAdPlugin> plugins = AdBlockController.getAdPlugins(AdType.INTERSTITIAL);

        if (plugins != null && plugins.size() > 0) {
            for (IAdPlugin plugin : plugins) {
                if (plugin == null) {
                    continue;
                }
                // A plugin without platform config contributes neither a native nor a normal slot.
                Map<String, String> posIds = PlatformConfigs.getPlatformConfig(plugin.getAdPlatform());
                if (posIds == null) {
                    continue;
                }
                // 同一个Activity，同一个平台，同一个广告位ID只创建一个插屏广告对象
                Map<String, IInterstitialAd> adsOfActivity = activityAdsMap.get(activity.hashCode());
                if (adsOfActivity == null) {
                    adsOfActivity = new HashMap<>();
                    activityAdsMap.put(activity.hashCode(), adsOfActivity);
                }

                // 原生插屏和普通插屏两种类型的广告同时请求加载
                String nativePosId = posIds.get("nativePosId");

                // Native is skipped when either the plugin or the controller rejects native
                // interstitials; the normal slot below is still tried.
                if (!plugin.isSupport(AdType.NATIVE_INTERSTITIAL)
                        || !AdBlockController.supportsNativeAd(AdType.NATIVE_INTERSTITIAL)) {
                    LogUtils.w(TAG, "[插屏广告不支持使用原生广告] 原生插屏广告开关已关闭");
                } else if (!TextUtils.isEmpty(nativePosId)) {
                    // A cached object for this activity and position ID is reused; the plugin is
                    // asked to create one only when none is cached.
                    IInterstitialAd inAd = adsOfActivity.get(nativePosId);
                    if (inAd == null) {
                        inAd = plugin.getNativeInterstitialAd(activity, nativePosId);
                    }
                    if (inAd != null) {
                        // 同一个Activity，同一个平台，同一个广告位ID只创建一个广告项
                        adsOfActivity.put(nativePosId, inAd);
                        // 创建平台广告对象成功，添加到广告加载池
                        InterstitialAdInfo info = new InterstitialAdInfo();
                        info.setAdPlatform(plugin.getAdPlatform());
                        info.setAdPosId(nativePosId);
                        info.setInterstitialAd(inAd);
                        adSlots.add(info);
                    }
                } else {
                    LogUtils.e(TAG, "[插屏广告不支持使用原生广告] 原生广告位ID为空");
                }

                // Example: a plugin with nativePosId "n1" and interstitialPosId "i1" and native
                // support adds n1 then i1, so the native slot is checked first when showing.
                String posId = posIds.get("interstitialPosId");
                if (TextUtils.isEmpty(posId)) {
                    LogUtils.e(TAG, "[插屏广告创建失败] 插屏广告位ID为空");
                    // An empty normal ID skips only this plugin's normal slot; a native slot
                    // already added stays in adSlots.
                    continue;
                }

                IInterstitialAd inAd = adsOfActivity.get(posId);
                if (inAd == null) {
                    inAd = plugin.getInterstitialAd(activity, posId);
                }
                if (inAd != null) {
                    // 同一个Activity，同一个平台，同一个广告位ID只创建一个广告项
                    adsOfActivity.put(posId, inAd);
                    // 创建平台广告对象成功，添加到广告加载池
                    InterstitialAdInfo info = new InterstitialAdInfo();
                    info.setAdPlatform(plugin.getAdPlatform());
                    info.setAdPosId(posId);
                    info.setInterstitialAd(inAd);
                    adSlots.add(info);
                }
            }
            // 平台广告已全部创建，开始广告加载
            if (adSlots.size() > 0) {
                LogUtils.d(TAG, "[开始请求插屏广告...] " + adSlots);
                // Set before the loader starts so calls arriving during the load are rejected by
                // the loading guard; the callback receives this manager and the activity.
                loading = true;
                new InterstitialAdLoader(adSlots, new LoaderCallback(this, activity)).start();
                return;
            } else {
                LogUtils.e(TAG, "[插屏广告无法展示] 未找到可用的广告插件");
                if (adListener != null) {
                    adListener.onAdError(1402, "[插屏广告无法展示] 未找到可用的广告插件");
                }
                ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1402, "[插屏广告无法展示] 未找到可用的广告插件");
            }
        } else {
            LogUtils.e(TAG, "[插屏广告无法展示] 未找到可用的广告平台");
            if (adListener != null) {
                adListener.onAdError(1402, "[插屏广告无法展示] 未找到可用的广告平台");
            }
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, null, 1402, "[插屏广告无法展示] 未找到可用的广告平台");
        }
    }

    /**
     * 插屏广告预加载接口
     */
    public void loadAd(Activity activity) {
        // Only preloads: autoShow is cleared here, while showAd sets it before requesting.
        autoShow = false;
        requestAd(activity);
    }

    /**
     * 该接口向外提供，需要根据广告场景名称判断是否可以展示广告。
     *
     * @param activity 调用方Activity
     * @param sceneName 针对该广告的场景命名
     */
    public void showAd(Activity activity, String sceneName) {

        // A refused scene is reported without storing sceneName or requesting an ad.
        if (!AdSceneConfigs.canShowScene(AdType.INTERSTITIAL, sceneName)) {
            reportError(sceneName);
            return;
        }
        this.sceneName = sceneName;
        // isReady rescans the slots, so a stale adReady value does not decide this branch.
        if (isReady()) {
            // 插屏广告已缓存，可以直接展示
            doShow(activity, sceneName);
        } else {
            // 没有填充缓存
            autoShow = true;
            requestAd(activity);
        }
    }

    /**
     * 设置插屏广告事件回调接口
     *
     * @param listener
     */
    public void setAdListener(IAdListener listener) {
        LogUtils.d(TAG, "[插屏广告设置回调监听器对象] " + listener);
        // May be null; every callback in this class checks adListener for null first.
        adListener = listener;
    }

    /**
     * 销毁广告，触发平台广告对象的destroy方法。
     */
    public void destroy() {

        LogUtils.d(TAG, "[插屏广告 destroy] ");

        // Drops the slot list first, then destroys the chosen ad, then every cached ad of every
        // activity.
        adSlots.clear();
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        adReady = false;
        adListener = null;
        if (activityAdsMap != null) {
            for (Map.Entry<Integer, Map<String, IInterstitialAd>> entry : activityAdsMap.entrySet()) {
                Map<String, IInterstitialAd> ads = entry.getValue();
                if (ads == null || ads.size() <= 0) {
                    continue;
                }
                for (Map.Entry<String, IInterstitialAd> ad : ads.entrySet()) {
                    IInterstitialAd inAd = ad.getValue();
                    if (inAd != null) {
                        // The listener is detached before destroy so the platform object cannot
                        // call back during or after destruction.
                        inAd.setAdListener(null);
                        inAd.destroy();
                    }
                }
                ads.clear();
            }
            activityAdsMap.clear();
        }
    }

    /**
     * 释放Activity创建的平台广告对象
     *
     * @param activity 对应的Activity，可为空
     */
    public void releaseActivity(Activity activity) {
        if (activity != null && activityAdsMap != null) {
            // 销毁广告通过键在Map中移除
            Map<String, IInterstitialAd> adsOfActivity = activityAdsMap.remove(activity.hashCode());
            if (adsOfActivity != null && adsOfActivity.size() > 0) {
                for (Map.Entry<String, IInterstitialAd> ad : adsOfActivity.entrySet()) {
                    IInterstitialAd inAd = ad.getValue();
                    if (inAd != null) {
                        inAd.setAdListener(null);
                        inAd.destroy();
                    }
                }
                adsOfActivity.clear();
            }
        }
    }

    /**
     * 展示插屏广告：检查屏蔽、冷却和展示状态，确认已填充后选出第一个已就绪的广告对象展示
     *
     * @param activity 调用方Activity
     * @param sceneName 针对该广告的场景命名
     */
    public void doShow(Activity activity, String sceneName) {

        LogUtils.d(TAG, "[请求展示插屏广告] " + sceneName);
        // The show call is recorded before any guard, so rejected attempts also appear in the
        // debug log.
        ZeusAdsDebugLog.callShow(AdType.INTERSTITIAL, sceneName);
        if (activity == null) {
            if (adListener != null) {
                adListener.onAdError(1401, "activity is null.");
            }
            LogUtils.e(TAG, "[插屏广告展示失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, sceneName, 1401, "activity is null.");
            return;
        }
        // Stored once the activity check passes, so later rejections in this method still leave it
        // updated.
        this.sceneName = sceneName;
        if (!AdBlockController.canShowNormalAd()) {
            if (adListener != null) {
                adListener.onAdError(1402, "不能展示插屏广告");
            }
            LogUtils.e(TAG, "[插屏广告展示失败] 不能展示插屏广告");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, sceneName, 1402, "不能展示插屏广告");
            return;
        }
        // 冷却间隔
        if (!AdBlockController.isInterstitialCooldownOver()) {
            if (adListener != null) {
                adListener.onAdError(1402, "插屏广告冷却间隔中");
            }
            LogUtils.e(TAG, "[插屏广告展示失败] 插屏广告冷却间隔中");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, sceneName, 1402, "插屏广告冷却间隔中");
            return;
        }

        // Only one interstitial may be on screen; a second show while the flag is set is reported
        // as an error.
        if (showing) {
            if (adListener != null) {
                adListener.onAdError(1402, "插屏广告正在展示!!!");
            }
            LogUtils.e(TAG, "[插屏广告展示失败] 插屏广告正在展示!!!");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, sceneName, 1402, "插屏广告正在展示!!!");
            return;
        }

        // 刷新广告是否已填充的状态
        isReady();
        if (!adReady) {
            if (adListener != null) {
                adListener.onAdError(1402, "插屏广告没有填充好，请先加载广告填充后再展示");
            }
            LogUtils.e(TAG, "[插屏广告请求展示失败] 插屏广告没有填充好，请先加载广告填充后再展示");
            ZeusAdsDebugLog.onFailed(AdType.INTERSTITIAL, sceneName, 1402, "插屏广告没有填充好，请先加载广告填充后再展示");
            return;
        }

        // 展示之前先置为空 重新获取广告对象
        if (interstitialAd != null) {
            // The previous ad's listener is detached so its late events do not reach
            // innerListener.
            interstitialAd.setAdListener(null);
            interstitialAd = null;
        }

        // 选择广告对象 先赋值给成员变量
        if (adSlots != null && adSlots.size() > 0) {
            // Picks the first slot whose ad reports ready, following adSlots order.
            for (InterstitialAdInfo info : adSlots) {
                IInterstitialAd iad = info.getInterstitialAd();
                if (iad != null && iad.isReady()) {
                    interstitialAd = iad;
                    break;
                }
            }
        }
        // clickCount is reset on each show attempt, including ones that end in reportError below.
        clickCount = 0;
        // The scene is checked again because doShow is public and can be called without going
        // through showAd.
        if (interstitialAd != null && AdSceneConfigs.canShowScene(AdType.INTERSTITIAL, sceneName)) {

            // Listener and scene are attached before show so events raised by show reach the inner
            // adapter.
            interstitialAd.setAdListener(innerListener);
            interstitialAd.setAdScene(sceneName);
            interstitialAd.show(activity, sceneName, false);
        } else {
            // 没有可用的广告对象或该场景不能展示
            reportError(sceneName);
        }
    }

    /**
     * 遍历广告对象集合，判断是否有其中一个广告缓存已经装载成功
     */
    public boolean isReady() {

        // Cleared before the scan, so an empty list or no ready slot yields false; the scan stops
        // at the first ready ad.
        adReady = false;
        if (adSlots != null && adSlots.size() > 0) {
            for (InterstitialAdInfo info : adSlots) {
                IInterstitialAd iad = info.getInterstitialAd();
                if (iad != null && iad.isReady()) {
                    adReady = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "[插屏广告 isReady] " + adReady);
        return adReady;
    }
}
