/*
 * Loads and shows reward video ads through the ad plugins returned by AdBlockController, as a
 * lazily created singleton. load, loadAd and showOrLoad set the cacheOnly and pendingShow flags,
 * then call requestRewardVideo. That method checks the activity, the network, the cached ready
 * state, loading and requesting, in that order, and stops at the first check that fails. Otherwise
 * it builds one slot per usable plugin and starts a RewardVideoAdLoader with them. isReady scans
 * those slots for a ready ad, and show displays the first ready one with the shared adListener.
 * Every request also arms a delayed CacheRefreshTask whose delay depends on loadStep.
 */
package com.zeus.ads.impl.reward;

import android.app.Activity;
import android.text.TextUtils;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdSceneConfigs;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.manager.config.platform.PlatformConfigs;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RewardVideoManager {

    static final String TAG = "com.zeus.ads.impl.b.e.e.s";

    private static final Object LOCK = new Object();

    private static volatile RewardVideoManager instance;

    /**
     * Double-checked locking on LOCK, with instance declared volatile, so concurrent first calls
     * construct only one manager.
     */
    public static RewardVideoManager getInstance() {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new RewardVideoManager();
                }
            }
        }
        return instance;
    }

    /**
     * Ad objects cached by activity.hashCode(), then by videoPosId, so repeat requests from the
     * same activity reuse the ads created for it; releaseActivity removes and destroys one
     * activity's entry.
     */
    private Map<Integer, Map<String, IRewardVideoAd>> adsByActivity = new HashMap<>(1);
    /**
     * Scene last passed to showOrLoad or show.
     */
    String scene;
    /**
     * Result of the latest isReady call; requestRewardVideo reads it without rescanning the slots.
     */
    boolean ready;
    /**
     * Set just before a loader starts; while true, every new request fails with 1602.
     */
    boolean loading;
    /**
     * Ad picked by the latest show; its listener is detached before the next pick.
     */
    private IRewardVideoAd rewardAd;

    /**
     * External listener; may be null, and every use checks for that.
     */
    IRewardVideoAdListener callback;

    /**
     * One listener instance is attached to whichever ad is being shown.
     */
    private final IRewardVideoAdListener adListener = new AdListenerImpl(this);

    /**
     * Only written while zero or below, so it keeps the first moment isReady saw a ready ad.
     */
    long readyTime;
    int clickCount;

    /**
     * Chooses the refresh delay in getReloadDelay; resetReloadTimer sets it to 1.
     */
    int loadStep;
    /**
     * While true, resetReloadTimer posts no further CacheRefreshTask; clearReloadScheduled lowers
     * it.
     */
    boolean reloadScheduled;
    /**
     * True when showOrLoad had to request an ad first; loadAd clears it.
     */
    boolean pendingShow;
    /**
     * When true, request failures and the loaded event are only logged and sent to
     * ZeusAdsDebugLog, never to callback.
     */
    boolean cacheOnly;
    boolean requesting;
    boolean showing;
    AdPlatform platform;
    /**
     * Rebuilt by each request that gets past the throttling checks; isReady and show scan it in
     * plugin order.
     */
    List<RewardVideoAdInfo> slots = new ArrayList<>();

    private RewardVideoManager() {
        // Posts a LoaderRetryTask 30000 ms after the single instance is created.
        HandlerManager.getInstance().postDelayed(new LoaderRetryTask(this), 30000L);
    }

    private void requestRewardVideo(Activity activity) {
        LogUtils.d(TAG, "[请求激励视频广告] isCache=" + cacheOnly);
        // Runs before any check, so even a request that fails on a null activity or on the network
        // check arms the refresh timer and resets loadStep to 1.
        this.resetReloadTimer();
        ZeusAdsDebugLog.onRequest(AdType.VIDEO, null);
        if (activity == null) {
            if (!cacheOnly && callback != null) {
                callback.onAdError(1601, "activity is null.");
            }
            LogUtils.e(TAG, "[激励视频广告请求失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 1601, "activity is null.");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (!cacheOnly && callback != null) {
                callback.onAdError(2004, "无网络连接");
            }
            LogUtils.e(TAG, "[激励视频广告请求失败] 无网络连接");
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 2004, "无网络连接");
            return;
        }
        // In test mode isReady forces ready to true, so the request reports loaded at once.
        if (AdBlockController.isTestMode()) {
            this.isReady();
        }
        // Outside test mode this is the value left by the last isReady call.
        if (this.ready) {
            LogUtils.d(TAG, "[reward video is already loaded] ");
            ZeusAdsDebugLog.onLoaded(AdType.VIDEO, null);
            if (!cacheOnly && callback != null) {
                callback.onAdLoaded();
            }
            return;
        }
        if (loading) {
            if (!cacheOnly && callback != null) {
                callback.onAdError(1602, "[激励视频广告请求失败] 广告正在loading，请勿重复请求");
            }
            LogUtils.e(TAG, "[激励视频广告请求失败] 广告正在loading，请勿重复请求");
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 1602, "[激励视频广告请求失败] 广告正在loading，请勿重复请求");
            return;
        }
        if (requesting) {
            if (!cacheOnly && callback != null) {
                callback.onAdError(1602, "[激励视频广告请求失败] 广告请求频繁");
            }
            LogUtils.e(TAG, "[激励视频广告请求失败] 广告请求频繁");
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 1602, "[激励视频广告请求失败] 广告请求频繁");
            return;
        }
        // A second request after this point fails with 1602 until the flag is cleared.
        // ResetRequestingFlagTask is posted to the main thread 2000 ms later for that purpose, so
        // rapid repeat calls are throttled even when loading never starts.
        requesting = true;
        ZeusSDK.getInstance().runOnMainThread(new ResetRequestingFlagTask(this), 2000L);
        // Earlier slots are dropped before the rebuild, so a later isReady sees only ads from this
        // request.
        this.slots.clear();
        final List<IAdPlugin> adPlugins = AdBlockController.getSplashAdPlugins(AdType.VIDEO);
        if (adPlugins != null && adPlugins.size() > 0) {
            for (IAdPlugin plugin : adPlugins) {
                if (plugin == null) {
                    continue;
                }
                Map<String, String> params = PlatformConfigs.getPlatformConfig(plugin.getAdPlatform());
                if (params == null) {
                    continue;
                }
                // The per-activity map is created even if this plugin is then skipped for an empty
                // position ID.
                Map<String, IRewardVideoAd> rewardVideoAdsMap = this.adsByActivity.get(activity.hashCode());
                if (rewardVideoAdsMap == null) {
                    rewardVideoAdsMap = new HashMap<>();
                    this.adsByActivity.put(activity.hashCode(), rewardVideoAdsMap);
                }
                String videoPosId = params.get("videoPosId");
                if (TextUtils.isEmpty(videoPosId)) {
                    LogUtils.e(TAG, "[激励视频广告创建失败] 激励视频广告位ID为空");
                    continue;
                }
                // Reuses the ad already created for this activity and position ID; only on a miss
                // does the plugin create one.
                IRewardVideoAd rewardVideoAd = rewardVideoAdsMap.get(videoPosId);
                if (rewardVideoAd == null) {
                    rewardVideoAd = plugin.getRewardVideoAd(activity, videoPosId);
                }
                if (rewardVideoAd == null) {
                    LogUtils.e(TAG, "[激励视频广告创建失败] 不支持激励视频广告");
                    continue;
                }
                // Stores the ad whether it is new or reused.
                rewardVideoAdsMap.put(videoPosId, rewardVideoAd);
                RewardVideoAdInfo rewardVideoAdInfo = new RewardVideoAdInfo();
                rewardVideoAdInfo.setPlatform(plugin.getAdPlatform());
                rewardVideoAdInfo.setAdPosId(videoPosId);
                rewardVideoAdInfo.setRewardVideoAd(rewardVideoAd);
                slots.add(rewardVideoAdInfo);
            }
            // Reached when every plugin was null, had no config, had no position ID or returned no
            // ad.
            if (slots.size() <= 0) {
                LogUtils.e(TAG, "[激励视频广告无法展示] 未找到可用的广告插件");
                if (!this.cacheOnly && this.callback != null) {
                    callback.onAdError(1602, "[激励视频广告无法展示] 未找到可用的广告插件");
                }
                ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 1602, "[激励视频广告无法展示] 未找到可用的广告插件");
                return;
            }
            LogUtils.d(TAG, "[开始请求激励视频广告...] " + this.slots);
            // Set before the loader starts, so any request made while it runs hits the 1602
            // loading check.
            this.loading = true;
            // ShowLoadListener receives the activity, so it can show the ad against the same
            // activity once loading ends.
            new RewardVideoAdLoader(this.slots, new ShowLoadListener(this, activity)).start();
        } else {
            LogUtils.e(TAG, "[激励视频广告无法展示] 未找到可用的广告平台");
            if (!this.cacheOnly && this.callback != null) {
                callback.onAdError(1602, "[激励视频广告无法展示] 未找到可用的广告平台");
            }
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, 1602, "[激励视频广告无法展示] 未找到可用的广告平台");
        }
    }

    /**
     * Posts a CacheRefreshTask on HandlerManager after the delay for the current loadStep.
     */
    final void scheduleReload() {
        HandlerManager.getInstance().postDelayed(new CacheRefreshTask(this), this.getReloadDelay());
    }

    /**
     * Lets the next resetReloadTimer post a new refresh.
     */
    final void clearReloadScheduled() {
        this.reloadScheduled = false;
    }

    // Delay before the next cache refresh, growing with the load step.
    private long getReloadDelay() {
        // Example: loadStep 1 gives 5 s and 6 gives 240 s; 0 or any value above 6 falls to the
        // default of 30 s.
        switch (this.loadStep) {
            case 1: {
                return 5000L;
            }
            case 2: {
                return 15000L;
            }
            case 3: {
                return 30000L;
            }
            case 4: {
                return 60000L;
            }
            case 5: {
                return 120000L;
            }
            case 6: {
                return 240000L;
            }
            default: {
                return 30000L;
            }
        }
    }

    final void postCheck() {
        // Posts the task with no delay.
        HandlerManager.getInstance().post(new RestartGapTask(this));
    }

    final void resetReloadTimer() {
        // The delay is computed before loadStep is set to 1, so on the first request after
        // construction (loadStep 0) the refresh fires after 30000 ms, not 5000.
        if (!reloadScheduled) {
            reloadScheduled = true;
            this.scheduleReload();
        }
        this.loadStep = 1;
    }

    /**
     * Same as loadAd with isCache false, so callback hears the outcome.
     */
    public synchronized void load(Activity activity) {
        this.loadAd(activity, false);
    }

    /**
     * Shows at once when an ad is ready; otherwise it marks pendingShow and requests one. Failures
     * reach callback because cacheOnly is cleared first.
     */
    public synchronized void showOrLoad(Activity activity, String adScene) {
        this.cacheOnly = false;
        this.scene = adScene;
        if (this.isReady()) {
            this.show(activity, adScene);
        } else {
            this.pendingShow = true;
            this.requestRewardVideo(activity);
        }
    }

    /**
     * isCache true makes this a silent preload; either way any pending show request is dropped.
     */
    public synchronized void loadAd(Activity activity, boolean isCache) {
        this.cacheOnly = isCache;
        this.pendingShow = false;
        this.requestRewardVideo(activity);
    }

    /**
     * Keeps one listener, replacing the previous one; null is accepted.
     */
    public void setAdListener(IRewardVideoAdListener adListener) {
        LogUtils.d(TAG, "[激励视频广告设置回调监听器对象] " + adListener);
        this.callback = adListener;
    }

    /**
     * The activity's cached ads are removed before being destroyed; each is detached from its
     * listener first so no events arrive after destroy.
     */
    public void releaseActivity(Activity activity) {
        if (activity != null && adsByActivity != null) {
            Map<String, IRewardVideoAd> rewardVideoAdsMap = adsByActivity.remove(activity.hashCode());
            if (rewardVideoAdsMap != null && rewardVideoAdsMap.size() > 0) {
                for (Iterator<Map.Entry<String, IRewardVideoAd>> iterator = rewardVideoAdsMap.entrySet().iterator();
                     iterator.hasNext(); ) {
                    Map.Entry<String, IRewardVideoAd> entry = iterator.next();
                    IRewardVideoAd rewardVideo = entry.getValue();
                    if (rewardVideo != null) {
                        rewardVideo.setAdListener(null);
                        rewardVideo.destroy();
                    }
                }
                rewardVideoAdsMap.clear();
            }
        }
    }

    public synchronized void show(Activity activity, String adScene) {
        LogUtils.d(TAG, "[开始请求展示激励视频广告] " + adScene);
        // Test mode skips the activity check and fires the full callback sequence, ending with a
        // reward, synchronously.
        if (AdBlockController.isTestMode()) {
            if (callback != null) {
                callback.onAdShow(AdPlatform.TEST, adScene);
                callback.onVideoPlayStart();
                callback.onAdClick(AdPlatform.TEST, adScene);
                callback.onVideoPlayFinish();
                callback.onAdClose(AdPlatform.TEST, adScene);
                callback.onAdReward();
            }
            return;
        }
        ZeusAdsDebugLog.callShow(AdType.VIDEO, adScene);
        if (activity == null) {
            if (callback != null) {
                callback.onAdError(1601, "activity is null.");
            }
            LogUtils.e(TAG, "[激励视频广告展示失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, adScene, 1601, "activity is null.");
            return;
        }
        scene = adScene;
        // Rescans the slots so the ready check below uses current state, not the value left by an
        // earlier call.
        isReady();
        if (!this.ready) {
            if (callback != null) {
                callback.onAdError(1602,
                        "激励视频广告没有填充好，请先加载广告填充后再展示");
            }
            LogUtils.e(TAG, "[激励视频广告展示失败] 激励视频广告没有填充好，请先加载广告填充后再展示");
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, adScene, 1602,
                    "激励视频广告没有填充好，请先加载广告填充后再展示");
            return;
        }
        // Detaches the previously shown ad so it no longer reports into the shared adListener.
        if (this.rewardAd != null) {
            this.rewardAd.setAdListener(null);
            this.rewardAd = null;
        }
        // The first slot whose ad reports ready wins; slots keep the order of the plugin list.
        if (this.slots != null && this.slots.size() > 0) {
            for (Iterator<RewardVideoAdInfo> iterator = this.slots.iterator();
                 iterator.hasNext(); ) {
                RewardVideoAdInfo info = iterator.next();
                final IRewardVideoAd rewardVideoAd = info.getRewardVideoAd();
                if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                    this.rewardAd = rewardVideoAd;
                    break;
                }
            }
        }
        // clickCount is reset whenever a show gets past the ready check, whether or not the scene
        // is then allowed.
        clickCount = 0;
        // An ad must be found and the scene must be allowed by AdSceneConfigs; if either fails,
        // the 1602 error names the scene.
        if (this.rewardAd != null && AdSceneConfigs.canShowScene(AdType.VIDEO, adScene)) {
            this.rewardAd.setAdListener(adListener);
            this.rewardAd.setAdScene(adScene);
            this.rewardAd.show(activity, adScene);
        } else {
            LogUtils.e(TAG, "[激励视频广告不能展示此场景] " + adScene);
            if (callback != null) {
                callback.onAdError(1602,
                        "[激励视频广告不能展示此场景] " + adScene);
            }
            ZeusAdsDebugLog.onFailed(AdType.VIDEO, adScene, 1602,
                    "[激励视频广告不能展示此场景] " + adScene);
        }
    }

    public synchronized boolean isLoading() {
        return this.loading;
    }

    /**
     * Refreshes ready from the slots: with three slots where only the second is ready, ready
     * becomes true at the second and the scan stops; an empty slot list gives false.
     */
    public synchronized boolean isReady() {
        if (AdBlockController.isTestMode()) {
            this.ready = true;
            return true;
        }
        this.ready = false;
        if (this.slots != null && this.slots.size() > 0) {
            for (Iterator<RewardVideoAdInfo> iterator = this.slots.iterator();
                 iterator.hasNext(); ) {
                RewardVideoAdInfo info = iterator.next();
                final IRewardVideoAd rewardVideoAd = info.getRewardVideoAd();
                if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                    this.ready = true;
                    if (this.readyTime <= 0L) {
                        this.readyTime = System.currentTimeMillis();
                    }
                    break;
                }
            }
        }
        LogUtils.d(TAG, "[激励视频广告 isReady] " + this.ready);
        return this.ready;
    }
}
