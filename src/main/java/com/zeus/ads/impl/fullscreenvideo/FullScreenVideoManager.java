/*
 * Coordinates one process-wide full-screen ad slot, filled by a full-screen video ad or, as a
 * fallback, an interstitial ad from each configured ad plugin. requestAd builds the list of
 * candidate slots from the plugins and their platform configs, reusing ad objects cached per
 * activity hash code and position ID, and hands that list to a loader. showInternal later picks
 * the first ready video ad, else the first ready interstitial, for the given scene. In all but one
 * failure path, failures go to the primary or backup listener chosen by the useBackupListener
 * flag, which each entry point sets before it can fail. A repeating timer is rescheduled on
 * construction and on each request, and showOrLoad, loadAd, showInternal, isReady and both destroy
 * methods synchronize on the manager.
 */
package com.zeus.ads.impl.fullscreenvideo;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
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
import java.util.Timer;
import java.util.TimerTask;

public class FullScreenVideoManager {

    static final String TAG = "com.zeus.ads.impl.b.e.b.r";

    //---------------------------- 单例 -----------------------------------

    private static volatile FullScreenVideoManager instance;
    /**
     * Guards only the singleton creation below; the instance methods synchronize on the manager
     * itself, not on this object.
     */
    private static final Object lock = new Object();

    /**
     * Double-checked lazy creation. The inner null check under the lock keeps two threads from both
     * constructing, and instance is volatile so no thread sees a half-built manager.
     */
    public static FullScreenVideoManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new FullScreenVideoManager();
                }
            }
        }
        return instance;
    }

    //--------------------------  Member Variable -------------------------

    private IFullScreenVideoAd cachedVideoAd;
    /**
     * Together with cachedVideoAd, holds the ads chosen by the last showInternal call. Before a
     * new pick the old ones are detached from their listeners but not destroyed, because they
     * still live in the per-activity maps.
     */
    private IInterstitialAd cachedInterstitialAd;

    /**
     * Primary callback target, set through setListener; destroy leaves it in place.
     */
    IFullScreenVideoAdListener listener;
    /**
     * Callback target for the second flow, used when useBackupListener is true; within this class
     * it is only ever assigned null, in destroy.
     */
    IFullScreenVideoAdListener backupListener;

    /**
     * Scene of the latest show attempt, written in showOrLoad after the scene check and in
     * showInternal after the activity check.
     */
    String adScene;
    // 标记：广告是否准备好了(可以展示)
    boolean adReady;
    // 标记：广告正处于loading状态
    boolean adLoading;
    // 标记：请求广告的频率被控制了
    boolean requestThrottled;
    // 标记：使用第二套流程的接口展示广告
    boolean useBackupListener;
    // 标记：loading状态结束后，展示广告
    boolean pendingShow;
    // 广告展示中
    boolean adShowing;

    int clickCount;
    int preloadAttemptCount;

    /**
     * Ads created in requestAd, keyed first by activity.hashCode() and then by position ID, so a
     * repeated request from the same activity reuses the same ad object instead of asking the
     * plugin again.
     */
    private Map<Integer, Map<String, IFullScreenVideoAd>> videoAdsByActivity = new HashMap<>(1);
    private Map<Integer, Map<String, IInterstitialAd>> interstitialAdsByActivity = new HashMap<>(1);
    /**
     * Proxies built once in the constructor and attached to whichever ad is shown, so the shown
     * ad's callbacks come back into this manager.
     */
    private IFullScreenVideoAdListener videoListener;
    private IInterstitialAdListener interstitialListener;

    /**
     * Candidate ads from the latest request, in plugin order; that order decides which ready ad
     * showInternal picks. requestAd clears this list in place, while destroyForActivity swaps in a
     * new one.
     */
    List<FullScreenVideoAdInfo> adSlots;

    /**
     * Drives PreloadTimerTask with a 30-second first delay and period; Timer.cancel stops its
     * background thread.
     */
    private Timer refreshTimer;

    private TimerTask refreshTask;

    /**
     * The timer is started with the manager, so the repeating task is scheduled even before any
     * load call.
     */
    private FullScreenVideoManager() {
        videoListener = new FullScreenVideoAdListenerProxy(this);
        interstitialListener = new InterstitialAdListenerProxy(this);
        adSlots = new ArrayList<>();
        startTimer();
    }


    /**
     * Always the primary flow, so its errors and onAdLoaded go to the primary listener.
     */
    public void load(Activity activity) {
        loadAd(activity, false);
    }


    /**
     * Shows through the primary flow with no scene pre-check and no fallback load; if nothing is
     * ready, the primary listener gets error 1902.
     */
    public void show(Activity activity, String scene) {
        showInternal(activity, scene, false);
    }

    /**
     * Shows at once when a slot is ready, otherwise marks a pending show and starts a request.
     * Example: with no ready slot and the scene allowed for interstitials only, pendingShow
     * becomes true and requestAd runs.
     */
    public synchronized void showOrLoad(Activity activity, String scene, boolean useBackupFlowContext) {
        // Set first so that a refused scene is reported to the listener of this call's flow.
        useBackupListener = useBackupFlowContext;
        // The scene passes if either ad type may be shown for it, since showInternal can fall back
        // from video to interstitial.
        if (false
                || AdSceneConfigs.canShowScene(AdType.FULLSCREEN_VIDEO, scene)
                || AdSceneConfigs.canShowScene(AdType.INTERSTITIAL, scene)
        ) {
            // do nothing.
        } else {
            reportError(scene);
            return;
        }

        adScene = scene;
        // isReady rescans the slots, so this follows the ads' own isReady results rather than the
        // stored flag.
        if (isReady()) {
            showInternal(activity, scene, useBackupFlowContext);
        } else {
            pendingShow = true;
            requestAd(activity, useBackupFlowContext);
        }
    }


    /**
     * Clearing pendingShow here cancels a show that showOrLoad asked for earlier, so a plain load
     * never carries one over.
     */
    public synchronized void loadAd(Activity activity, boolean useBackupFlowContext) {
        pendingShow = false;
        requestAd(activity, useBackupFlowContext);
    }

    public void setListener(IFullScreenVideoAdListener listener) {
        LogUtils.d(TAG, "[全屏视频广告设置回调监听器对象] " + listener);
        this.listener = listener;
    }

    /**
     * Releases what this manager holds, but the primary listener stays set and a later request
     * restarts the timer through startTimer, so the singleton can be used again. Apart from
     * adReady, flags such as adLoading, pendingShow and requestThrottled keep their values.
     */
    public synchronized void destroy() {
        LogUtils.d(TAG, "[全屏视频广告 destroy] ");
        // 取消定时器
        cancelTimer();

        // 清理数据
        adSlots.clear();

        // 销毁广告
        if (cachedVideoAd != null) {
            // Detaching first keeps the proxies from receiving callbacks for an ad that is being
            // destroyed.
            cachedVideoAd.setAdListener(null);
            cachedVideoAd.destroy();
            cachedVideoAd = null;
        }

        if (cachedInterstitialAd != null) {
            cachedInterstitialAd.setAdListener(null);
            cachedInterstitialAd.destroy();
            cachedInterstitialAd = null;
        }

        // 重置状态
        adReady = false;

        // 清理监听器
        backupListener = null;

        // 清理activity缓存
        if (interstitialAdsByActivity != null) {
            // Each nested map is cleared after its ads are destroyed, and the outer map
            // afterwards, so a later requestAd lookup cannot return a destroyed ad.
            for (Map.Entry<Integer, Map<String, IInterstitialAd>> entry : interstitialAdsByActivity.entrySet()) {
                Map<String, IInterstitialAd> ads = entry.getValue();
                if (ads != null && ads.size() > 0) {
                    for (Map.Entry<String, IInterstitialAd> ad : ads.entrySet()) {
                        IInterstitialAd adValue = ad.getValue();
                        if (adValue != null) {
                            adValue.setAdListener(null);
                            adValue.destroy();
                        }
                    }
                    ads.clear();
                }
            }
            interstitialAdsByActivity.clear();
        }

        if (videoAdsByActivity != null) {
            for (Map.Entry<Integer, Map<String, IFullScreenVideoAd>> entry : videoAdsByActivity.entrySet()) {
                Map<String, IFullScreenVideoAd> ads = entry.getValue();
                if (ads != null && ads.size() > 0) {
                    for (Map.Entry<String, IFullScreenVideoAd> ad : ads.entrySet()) {
                        IFullScreenVideoAd adValue = ad.getValue();
                        if (adValue != null) {
                            adValue.setAdListener(null);
                            adValue.destroy();
                        }
                    }
                    ads.clear();
                }
            }
            videoAdsByActivity.clear();
        }
    }

    /**
     * Releases only the ads created for this activity's hash code. The slots that point at those
     * ads are dropped and adReady is recomputed, so the next request for another activity builds
     * its own slots.
     */
    public synchronized void destroyForActivity(Activity activity) {
        if (activity == null) {
            return;
        }

        // Collects the destroyed ads so the slot filter below can recognise them by equality.
        List<Object> released = new ArrayList<>();
        // 销毁流程
        if (interstitialAdsByActivity != null) {
            // remove both detaches the activity's map and returns it, so a later request from this
            // activity starts empty and asks the plugins for new ads.
            Map<String, IInterstitialAd> ads = interstitialAdsByActivity.remove(activity.hashCode());
            if (ads != null && ads.size() > 0) {
                released.addAll(ads.values());
                for (Map.Entry<String, IInterstitialAd> ad : ads.entrySet()) {
                    IInterstitialAd adValue = ad.getValue();
                    if (adValue != null) {
                        adValue.setAdListener(null);
                        adValue.destroy();
                    }
                }
                ads.clear();
            }
        }

        if (videoAdsByActivity != null) {
            Map<String, IFullScreenVideoAd> ads = videoAdsByActivity.remove(activity.hashCode());
            if (ads != null && ads.size() > 0) {
                released.addAll(ads.values());
                for (Map.Entry<String, IFullScreenVideoAd> ad : ads.entrySet()) {
                    IFullScreenVideoAd adValue = ad.getValue();
                    if (adValue != null) {
                        adValue.setAdListener(null);
                        adValue.destroy();
                    }
                }
                ads.clear();
            }
        }

        // A new list, so a preload already walking the old one is not disturbed.
        List<FullScreenVideoAdInfo> slots = new ArrayList<>();
        for (FullScreenVideoAdInfo slot : adSlots) {
            // The maps only ever receive non-null ads, so released holds no null and a slot is
            // judged only by the ad it actually carries.
            if (!released.contains(slot.getFullScreenVideoAd()) && !released.contains(slot.getInterstitialAd())) {
                slots.add(slot);
            }
        }
        adSlots = slots;
        // Called only for its side effect on adReady; the returned boolean is ignored.
        isReady();
    }

    /**
     * Runs its checks in a fixed order (activity, ad switch, cooldown, showing flag, readiness),
     * each failing with its own code and message, then picks and shows an ad. The readiness
     * failure is the one sent to the primary listener whichever flow is in use.
     */
    public synchronized void showInternal(Activity activity, String scene, boolean useBackupFlowContext) {
        LogUtils.d(TAG, "[请求展示全屏视频广告] " + scene);
        ZeusAdsDebugLog.callShow(AdType.FULLSCREEN_VIDEO, scene);

        // Stored before any check so that reportError in the final branch answers this call's
        // flow.
        useBackupListener = useBackupFlowContext;

        if (activity == null) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1901, "activity is null.");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1901, "activity is null.");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告展示失败] " + "activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, scene, 1901, "activity is null.");
            return;
        }

        adScene = scene;

        // 前置判断
        if (!AdBlockController.canShowNormalAd()) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "不能展示全屏视频广告");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "不能展示全屏视频广告");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告展示失败] " + "不能展示全屏视频广告");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, scene, 1902, "不能展示全屏视频广告");
            return;
        }

        // 流量控制，不能频繁展示广告
        if (!AdBlockController.isInterstitialCooldownOver()) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "全屏视频广告冷却间隔中");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "全屏视频广告冷却间隔中");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告展示失败] " + "全屏视频广告冷却间隔中");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, scene, 1902, "全屏视频广告冷却间隔中");
            return;
        }

        // 判断是否正在展示广告
        if (adShowing) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "全屏视频广告正在展示!!!");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "全屏视频广告正在展示!!!");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告请求展示失败] " + "全屏视频广告正在展示!!!");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, scene, 1902, "全屏视频广告正在展示!!!");
            return;
        }

        // 广告未填充不能展示
        isReady();
        if (!adReady) {
            if (listener != null) {
                listener.onAdError(1902, "全屏视频广告没有填充好，请先加载广告填充后再展示");
            }
            LogUtils.e(TAG, "[全屏视频广告请求展示失败] " + "全屏视频广告没有填充好，请先加载广告填充后再展示");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, scene, 1902, "[全屏视频广告请求展示失败] 全屏视频广告没有填充好，请先加载广告填充后再展示");
            return;
        }

        // The previous pick is only detached, not destroyed, since the per-activity maps still own
        // it and it may be picked again below.
        if (cachedVideoAd != null) {
            cachedVideoAd.setAdListener(null);
            cachedVideoAd = null;
        }
        if (cachedInterstitialAd != null) {
            cachedInterstitialAd.setAdListener(null);
            cachedInterstitialAd = null;
        }

        if (adSlots != null && adSlots.size() > 0) {
            // Both loops keep the first ready ad in slot order, so plugin order sets priority.
            // Example: slots [video not ready, video ready, interstitial ready] give cachedVideoAd
            // the second slot's ad and cachedInterstitialAd the third's.
            for (FullScreenVideoAdInfo adSlot : adSlots) {
                IFullScreenVideoAd videoAd = adSlot.getFullScreenVideoAd();
                if (videoAd != null && videoAd.isReady()) {
                    cachedVideoAd = videoAd;
                    break;
                }
            }

            for (FullScreenVideoAdInfo adSlot : adSlots) {
                IInterstitialAd interstitialAd = adSlot.getInterstitialAd();
                if (interstitialAd != null && interstitialAd.isReady()) {
                    cachedInterstitialAd = interstitialAd;
                    break;
                }
            }
        }

        // A new show starts with clickCount at zero.
        clickCount = 0;

        // Video wins when both exist and the scene allows video. If the scene allows only
        // interstitials, the interstitial is shown even though a video is ready; if neither fits,
        // reportError sends 1902.
        if (cachedVideoAd != null && AdSceneConfigs.canShowScene(AdType.FULLSCREEN_VIDEO, scene)) {
            // 展示视频插屏
            cachedVideoAd.setAdListener(videoListener);
            cachedVideoAd.setAdScene(scene);
            cachedVideoAd.show(activity, scene);
        } else if (cachedInterstitialAd != null && AdSceneConfigs.canShowScene(AdType.INTERSTITIAL, scene)) {
            // 展示图文插屏
            cachedInterstitialAd.setAdListener(interstitialListener);
            cachedInterstitialAd.setAdScene(scene);
            cachedInterstitialAd.show(activity, scene, false);
        } else {
            reportError(scene);
        }
    }

    /**
     * Overwrites adReady on every call, so it also refreshes that flag; a null or empty slot list
     * gives false.
     */
    public synchronized boolean isReady() {
        adReady = false;
        if (adSlots != null && adSlots.size() > 0) {
            for (FullScreenVideoAdInfo adSlot : adSlots) {
                IFullScreenVideoAd videoAd = adSlot.getFullScreenVideoAd();
                IInterstitialAd interstitialAd = adSlot.getInterstitialAd();
                if (false
                        || (videoAd != null && videoAd.isReady())
                        || (interstitialAd != null && interstitialAd.isReady())
                ) {
                    adReady = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "[全屏视频广告 isReady] " + adReady);
        return adReady;
    }


    /**
     * Preconditions are tested in this order: activity, network, an already filled slot, a load in
     * progress, the request throttle, then the ad switch. Only after all of them are the slots
     * rebuilt and a loader started.
     */
    private void requestAd(Activity activity, boolean useBackupFlowContext) {
        LogUtils.d(TAG, "[请求全屏视频广告] ");

        // 开启定时任务
        startTimer();

        ZeusAdsDebugLog.onRequest(AdType.FULLSCREEN_VIDEO, null);

        useBackupListener = useBackupFlowContext;

        if (activity == null) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1901, "activity is null.");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1901, "activity is null.");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告请求失败] " + "activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1901, "activity is null.");
            return;
        }

        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            // 没有网络连接
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(2004, "无网络连接");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(2004, "无网络连接");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告请求失败] " + "无网络连接");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 2004, "无网络连接");
            return;
        }

        // 是否已经缓存了视频广告，直接回调加载成功
        if (adReady) {
            LogUtils.d(TAG, "[全屏视频广告已填充] ");
            ZeusAdsDebugLog.onLoaded(AdType.FULLSCREEN_VIDEO, null);
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdLoaded();
                }
            } else {
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
            return;
        }

        // 判断广告是否正在加载到缓存中
        if (adLoading) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "[全屏视频广告请求失败] 广告正在loading，请勿重复请求");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "[全屏视频广告请求失败] 广告正在loading，请勿重复请求");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告请求失败] " + "广告正在loading，请勿重复请求");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1902, "[全屏视频广告请求失败] 广告正在loading，请勿重复请求");
            return;
        }

        // 检验广告请求时间间隔
        if (requestThrottled) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "[全屏视频广告请求失败] 广告请求频繁");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "[全屏视频广告请求失败] 广告请求频繁");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告请求失败] " + "广告请求频繁");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1902, "[全屏视频广告请求失败] 广告请求频繁");
            return;
        }

        // 广告请求频率控制
        requestThrottled = true;
        ZeusSDK.getInstance().runOnMainThread(new ResetPreloadFlagRunnable(this), 2000L);

        // 前置判断: 广告开关
        if (!AdBlockController.canShowNormalAd()) {
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "不能展示全屏视频广告");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "不能展示全屏视频广告");
                }
            }
            LogUtils.e(TAG, "[全屏视频广告请求失败] " + "不能展示全屏视频广告");
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1902, "不能展示全屏视频广告");
            return;
        }

        // 注解：开始发起广告请求

        adSlots.clear();

        List<IAdPlugin> adPlugins = AdBlockController.getAdPlugins(AdType.FULLSCREEN_VIDEO);
        if (adPlugins != null && adPlugins.size() > 0) {
            for (IAdPlugin adPlugin : adPlugins) {
                if (adPlugin != null) {
                    AdPlatform adPlatform = adPlugin.getAdPlatform();
                    Map<String, String> platformConfig = PlatformConfigs.getPlatformConfig(adPlatform);
                    if (platformConfig != null) {

                        // 获取缓存的视频对象
                        Map<String, IFullScreenVideoAd> videoAds = videoAdsByActivity.get(activity.hashCode());
                        if (videoAds == null) {
                            videoAds = new HashMap<>();
                            videoAdsByActivity.put(activity.hashCode(), videoAds);
                        }

                        // 获取缓存的插屏对象
                        Map<String, IInterstitialAd> interstitialAds = interstitialAdsByActivity.get(activity.hashCode());
                        if (interstitialAds == null) {
                            interstitialAds = new HashMap<>();
                            interstitialAdsByActivity.put(activity.hashCode(), interstitialAds);
                        }

                        // Adds at most one video slot per plugin: a cached ad for the same ID is
                        // reused, otherwise the plugin creates one, and a null result adds no
                        // slot.
                        String videoPosId = platformConfig.get("interstitialVideoPosId");
                        if (!TextUtils.isEmpty(videoPosId)) {
                            IFullScreenVideoAd fullScreenVideoAd = videoAds.get(videoPosId);
                            if (fullScreenVideoAd == null) {
                                fullScreenVideoAd = adPlugin.getFullScreenVideoAd(activity, videoPosId);
                            }
                            if (fullScreenVideoAd != null) {
                                videoAds.put(videoPosId, fullScreenVideoAd);
                                FullScreenVideoAdInfo slot = new FullScreenVideoAdInfo();
                                slot.setAdPlatform(adPlatform);
                                slot.setAdPosId(videoPosId);
                                slot.setFullScreenVideoAd(fullScreenVideoAd);
                                adSlots.add(slot);
                            }
                        } else {
                            LogUtils.e(TAG, "[全屏视频广告创建失败] 全屏视频广告位ID为空");
                        }

                        // videoAds is the activity's map across all plugins and earlier requests,
                        // not just this plugin. So once any plugin has produced a video ad for
                        // this activity, no plugin adds an interstitial slot. Example: plugin A
                        // yields a video ad, plugin B has only an interstitial ID, and B
                        // contributes no slot.
                        if (videoAds.size() == 0) {
                            String interstitialPosId = platformConfig.get("interstitialPosId");
                            if (!TextUtils.isEmpty(interstitialPosId)) {
                                IInterstitialAd interstitialAd = interstitialAds.get(interstitialPosId);
                                if (interstitialAd == null) {
                                    interstitialAd = adPlugin.getInterstitialAd(activity, interstitialPosId);
                                }
                                if (interstitialAd != null) {
                                    interstitialAds.put(interstitialPosId, interstitialAd);
                                    FullScreenVideoAdInfo slot = new FullScreenVideoAdInfo();
                                    slot.setAdPlatform(adPlatform);
                                    slot.setAdPosId(interstitialPosId);
                                    slot.setInterstitialAd(interstitialAd);
                                    adSlots.add(slot);
                                }
                            } else {
                                LogUtils.e(TAG, "[全屏视频广告不支持使用插屏广告] 插屏广告位ID为空");
                            }
                        }

                    }
                }
            }

            // adLoading is raised before the loader starts, so an overlapping request fails the
            // loading check; the loader gets the live adSlots list and the activity.
            if (adSlots.size() > 0) {
                // 发起联合请求
                LogUtils.d(TAG, "[开始请求全屏视频广告...] " + adSlots);
                adLoading = true;
                new FullScreenVideoAdLoader(adSlots, new FullScreenVideoAdLoadCallback(this, activity)).start();
            } else {
                LogUtils.e(TAG, "[全屏视频广告无法展示] " + "未找到可用的广告插件");
                if (useBackupFlowContext) {
                    if (backupListener != null) {
                        backupListener.onAdError(1902, "[全屏视频广告无法展示] " + "未找到可用的广告插件");
                    }
                } else {
                    if (listener != null) {
                        listener.onAdError(1902, "[全屏视频广告无法展示] " + "未找到可用的广告插件");
                    }
                }
                ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1902, "[全屏视频广告无法展示] " + "未找到可用的广告插件");
            }
        } else {
            LogUtils.e(TAG, "[全屏视频广告无法展示] " + "未找到可用的广告平台");
            if (useBackupFlowContext) {
                if (backupListener != null) {
                    backupListener.onAdError(1902, "[全屏视频广告无法展示] " + "未找到可用的广告平台");
                }
            } else {
                if (listener != null) {
                    listener.onAdError(1902, "[全屏视频广告无法展示] " + "未找到可用的广告平台");
                }
            }
            ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, null, 1902, "[全屏视频广告无法展示] " + "未找到可用的广告平台");
        }
    }

    /**
     * Nulling both references lets startTimer see that fresh objects are needed, since a cancelled
     * Timer or TimerTask cannot be scheduled again.
     */
    final void cancelTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }

        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
    }


    /**
     * Reads the useBackupListener field rather than a parameter, so each caller must set that flag
     * first; the scene is put into the message for the log and the debug record.
     */
    private void reportError(String scene) {
        String message = "[全屏视频广告不能展示此场景] " + scene;
        LogUtils.e(TAG, message);
        if (useBackupListener) {
            if (backupListener != null) {
                backupListener.onAdError(1902, message);
            }
        } else {
            if (listener != null) {
                listener.onAdError(1902, message);
            }
        }
        ZeusAdsDebugLog.onFailed(AdType.FULLSCREEN_VIDEO, scene, 1902, message);
    }


    /**
     * cancelTimer always runs first, so both null checks below hold and a new Timer and task are
     * built each time. Scheduling the old, cancelled task again would throw IllegalStateException.
     */
    private void startTimer() {
        cancelTimer();
        if (refreshTimer == null) {
            refreshTimer = new Timer();
        }
        if (refreshTask == null) {
            refreshTask = new PreloadTimerTask(this);
        }
        // 30 * 1000L is 30000 ms for both the first delay and the period, computed in long
        // arithmetic.
        refreshTimer.schedule(refreshTask, 30 * 1000L, 30 * 1000L);
    }


}
