/*
 * Requests native ads from every configured ad plugin, keeps the created ads per activity, and
 * shows the first ready one either inside a caller's container or in a frame laid over the
 * activity's content view. loadAds turns each plugin's platform config into a NativeAdInfo holder,
 * caching the created ad in adsByActivity by activity hash and position id, then hands the holders
 * to a NativeAdLoader. refreshReady derives the ready flag from the holders, and showLoadedAd
 * swaps out the previously shown ad and attaches innerListener to the new one. Only instance
 * creation takes a lock; the flags, holders and maps are plain fields shared by all methods.
 */
package com.zeus.ads.impl.nativead;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.utils.DimensUtils;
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

public class NativeAdManager {

    static final String TAG = "com.zeus.ads.impl.b.e.d.m";

    private static volatile NativeAdManager instance;

    private static final Object instanceLock = new Object();

    /**
     * Caller's listener; every failure path checks it for null before calling it, and destroy sets
     * it back to null.
     */
    INativeAdListener listener;

    // 当前展示的原生广告
    private INativeAd nativeAd;

    // 根据activity保存的原生广告
    private Map<Integer, Map<String, INativeAd>> adsByActivity = new HashMap<>(1);

    /**
     * Created once with a reference to this manager; showLoadedAd attaches this same instance to
     * each ad it shows.
     */
    private INativeAdListener innerListener = new ManagerEventListener(this);

    // 为原生广告提供容器（key为activity的hashCode）
    private Map<Integer, ViewGroup> containersByActivity = new HashMap<>(1);

    // 信息持有者
    private List<NativeAdInfo> holders = new ArrayList<>();

    /**
     * Set true only when holders are handed to NativeAdLoader; while true, loadAds refuses new
     * requests with code 1502.
     */
    boolean loading;

    /**
     * Result of the last refreshReady call; showLoadedAd refreshes it before reading it.
     */
    boolean ready;

    // 是否正在请求
    boolean requesting;

    // 是否等待展示广告
    boolean pendingShow;

    // 存储对应场景
    String scene;
    /**
     * Placement passed to requestAtPosition, kept as given; negative x or y are only mirrored
     * later inside showAtPosition.
     */
    int posX;
    int posY;
    int width;
    int height;

    /**
     * Set by requestInContainer and set to null by requestAtPosition, so only the latest kind of
     * placement is remembered.
     */
    ViewGroup container;
    /**
     * Reset to 0 by showLoadedAd on each show attempt.
     */
    int clickCount;

    /**
     * Shared by the scene gates and showLoadedAd: logs the scene, reports code 1502 to the
     * listener, and records it in the debug log.
     */
    private void reportFailure(String scene) {
        LogUtils.e(TAG, "[原生广告不能展示此场景] " + scene);
        if (listener != null) {
            listener.onAdError(1502, "[原生广告不能展示此场景] " + scene);
        }
        ZeusAdsDebugLog.onFailed(AdType.NATIVE, scene, 1502, "[原生广告不能展示此场景] " + scene);
    }

    private NativeAdManager() {
    }

    /**
     * Double-checked lazy creation. The field is volatile, so a thread that skips the lock never
     * sees a half-built manager.
     */
    public static NativeAdManager getInstance() {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new NativeAdManager();
                }
            }
        }
        return instance;
    }

    // 请求广告
    private void loadAds(Activity activity) {
        // Checks run in a fixed order: null activity (1501), no network (2004), an ad already
        // ready (reported as loaded with no new request), loading, the requesting throttle, then
        // the ad-block switch; each failure returns before any plugin is asked.
        LogUtils.d(TAG, "[请求原生广告] ");
        ZeusAdsDebugLog.onRequest(AdType.NATIVE, null);
        if (activity == null) {
            if (listener != null) {
                listener.onAdError(1501, "activity is null.");
            }
            LogUtils.e(TAG, "[原生广告请求失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1501, "activity is null.");
            return;
        }
        // Uses the application context, so the check does not depend on the activity's own state.
        if (!NetworkUtils.isNetworkAvailable(activity.getApplicationContext())) {
            if (listener != null) {
                listener.onAdError(2004, "无网络连接");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 无网络连接");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 2004, "无网络连接");
            return;
        }
        // A ready ad short-circuits the request. Readiness is recomputed from the holders, so an
        // ad shown or destroyed since the last load is requested again.
        if (refreshReady()) {
            LogUtils.d(TAG, "[原生广告已填充] ");
            ZeusAdsDebugLog.onLoaded(AdType.NATIVE, null);
            if (listener != null) {
                listener.onAdLoaded();
            }
            return;
        }
        if (loading) {
            if (listener != null) {
                listener.onAdError(1502, "广告正在loading，请勿重复请求");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 广告正在loading，请勿重复请求");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "广告正在loading，请勿重复请求");
            return;
        }
        if (requesting) {
            if (listener != null) {
                listener.onAdError(1502, "广告请求频繁");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 广告请求频繁");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "广告请求频繁");
            return;
        }
        // The flag is set before the ad-block check and the plugin scan, so even a request that
        // fails straight after this point blocks further requests until ResetRequestingRunnable runs
        // 2000 ms later.
        requesting = true;
        // 限制请求频率，延时2秒后执行
        int delay = 2000;
        // The delayed task is posted on the main thread before any later check can return, so it
        // is scheduled for every request that gets this far.
        ZeusSDK.getInstance().runOnMainThread(new ResetRequestingRunnable(this), delay);

        // A request refused here has already set requesting, so a retry within the delay is
        // rejected as too frequent.
        if (!AdBlockController.canShowNormalAd()) {
            if (listener != null) {
                listener.onAdError(1502, "不能展示原生广告");
            }
            LogUtils.e(TAG, "[原生广告请求失败] 不能展示原生广告");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502, "不能展示原生广告");
            return;
        }
        // Old holders are dropped before rebuilding; the ads they pointed to stay cached in
        // adsByActivity and can be reused below.
        holders.clear();
        List<IAdPlugin> adPlugins = AdBlockController.getAdPlugins(AdType.NATIVE);
        if (adPlugins != null && adPlugins.size() > 0) {
            for (IAdPlugin adPlugin : adPlugins) {
                if (adPlugin != null) {
                    // Plugins whose platform has no config are skipped without any log or error.
                    Map<String, String> config = PlatformConfigs.getPlatformConfig(adPlugin.getAdPlatform());
                    if (config != null) {
                        // Cache keyed by activity hash, then position id: for activity hash 42 and
                        // position "p1" the entry is {42: {"p1": ad}}, so a later request from the
                        // same activity reuses that ad instead of calling getNativeAd again.
                        Map<String, INativeAd> pluginAds = adsByActivity.get(activity.hashCode());
                        if (pluginAds == null) {
                            pluginAds = new HashMap<>();
                            adsByActivity.put(activity.hashCode(), pluginAds);
                        }
                        // 获取原生广告位
                        String posId = config.get("nativePosId");
                        // A null or empty position id only logs; that plugin adds no holder and
                        // the scan goes on.
                        if (!TextUtils.isEmpty(posId)) {
                            INativeAd ad = pluginAds.get(posId);
                            if (ad == null) {
                                ad = adPlugin.getNativeAd(activity, posId);
                            }

                            if (ad != null) {
                                // Re-putting a cached ad changes nothing; a new ad is stored so
                                // the next request and destroy can find it.
                                pluginAds.put(posId, ad);
                                NativeAdInfo holder = new NativeAdInfo();
                                holder.setPlatform(adPlugin.getAdPlatform());
                                holder.setAdPosId(posId);
                                holder.setNativeAd(ad);
                                // Holders are added in plugin order, and this order is the
                                // priority showLoadedAd uses when picking a ready ad.
                                holders.add(holder);
                            }
                        } else {
                            LogUtils.e(TAG, "[原生广告创建失败] 原生广告位ID为空");
                        }
                    }
                }
            }
            // loading is set before the loader starts, and the loader listener is bound to this
            // activity.
            if (holders.size() > 0) {
                LogUtils.d(TAG, "[开始请求原生广告...] " + holders);
                loading = true;
                new NativeAdLoader(holders, new ManagerLoaderListener(this, activity)).start();
            } else {
                // Plugins existed but none produced an ad, because configs or position ids were
                // missing or getNativeAd returned null.
                LogUtils.e(TAG, "[原生广告无法展示] 未找到可用的广告插件");
                if (listener != null) {
                    listener.onAdError(1502,
                            "[原生广告无法展示] 未找到可用的广告插件");
                }
                ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502,
                        "[原生广告无法展示] 未找到可用的广告插件");
            }
        } else {
            // Reached when the plugin list for native ads is null or empty.
            LogUtils.e(TAG, "[原生广告无法展示] 未找到可用的广告平台");
            if (listener != null) {
                listener.onAdError(1502,
                        "[原生广告无法展示] 未找到可用的广告平台");
            }
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, null, 1502,
                    "[原生广告无法展示] 未找到可用的广告平台");
        }
    }

    /**
     * Called by showInContainer and showAtPosition after their own activity, container and switch
     * checks.
     */
    private void showLoadedAd(Activity activity, ViewGroup container, String scene) {
        refreshReady();
        if (!ready) {
            if (listener != null) {
                listener.onAdError(1502, "[原生广告请求展示失败] 原生广告没有填充好，请先加载广告填充后再展示");
            }
            LogUtils.e(TAG, "[原生广告请求展示失败] 原生广告没有填充好，请先加载广告填充后再展示");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, scene, 1502,
                    "[原生广告请求展示失败] 原生广告没有填充好，请先加载广告填充后再展示");
            return;
        }
        // The previous ad is detached and hidden before choosing, so its later events no longer
        // reach innerListener, even if the new show fails.
        if (nativeAd != null) {
            nativeAd.setAdListener(null);
            nativeAd.hide();
            nativeAd = null;
        }
        if (holders != null && holders.size() > 0) {
            INativeAd ad;
            // The first ready holder wins: holders [A not ready, B ready, C ready] pick B.
            for (NativeAdInfo holder : holders) {
                ad = holder.getNativeAd();
                if (ad != null && ad.isReady()) {
                    nativeAd = ad;
                    break;
                }
            }
        }
        // clickCount is reset on every show attempt, whether or not an ad is found.
        clickCount = 0;
        // The scene is checked again here because showInContainer and showAtPosition are public
        // and skip the request methods' scene gate.
        if (nativeAd != null && AdSceneConfigs.canShowScene(AdType.NATIVE, scene)) {
            // The listener is attached before show so events raised during show reach
            // innerListener.
            nativeAd.setAdListener(innerListener);
            nativeAd.setAdScene(scene);
            nativeAd.show(activity, container, scene);
        } else {
            reportFailure(scene);
        }
    }

    /**
     * 请求广告
     *
     * @param activity 上下文
     */
    public void request(Activity activity) {
        // Marks this as a load-only call, unlike the request methods that set pendingShow.
        pendingShow = false;
        loadAds(activity);
    }

    /**
     * 请求在容器中展示原生广告
     *
     * @param activity  上下文
     * @param container 广告位容器
     * @param scene     广告场景
     */
    public void requestInContainer(Activity activity, ViewGroup container, String scene) {
        // The scene gate comes before any field is stored, so a rejected scene leaves the saved
        // container and scene unchanged.
        if (!AdSceneConfigs.canShowScene(AdType.NATIVE, scene)) {
            reportFailure(scene);
            return;
        }
        this.container = container;
        this.scene = scene;
        // If an ad is ready it is shown at once; otherwise pendingShow is set and a load starts,
        // even if loadAds then rejects the request.
        if (refreshReady()) {
            showInContainer(activity, container, scene);
        } else {
            pendingShow = true;
            loadAds(activity);
        }
    }

    /**
     * 请求在指定位置展示原生广告
     *
     * @param activity 上下文
     * @param scene    广告场景
     */
    public void requestAtPosition(Activity activity, String scene, int x, int y, int width, int height) {
        if (!AdSceneConfigs.canShowScene(AdType.NATIVE, scene)) {
            reportFailure(scene);
            return;
        }

        this.scene = scene;
        this.posX = x;
        this.posY = y;
        this.width = width;
        this.height = height;
        // Clearing container makes the position the only remembered placement.
        container = null;
        if (refreshReady()) {
            // Passes the just-saved fields, which equal the arguments.
            showAtPosition(activity, scene, posX, posY, width, height);
        } else {
            pendingShow = true;
            loadAds(activity);
        }
    }

    /**
     * 设置回调监听器对象
     *
     * @param listener INativeAdListener实现类
     */
    public void setListener(INativeAdListener listener) {
        LogUtils.d(TAG, "[原生广告设置回调监听器对象] " + listener);
        // A null listener is accepted; every call site checks for null.
        this.listener = listener;
    }

    /**
     * 销毁广告（回收内存）
     */
    public void destroy() {
        LogUtils.d(TAG, "[原生广告 destroy] ");
        // Clearing holders first makes refreshReady return false until the next load.
        holders.clear();
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        // After destroy no callbacks are made until setListener is called again.
        listener = null;

        // Every cached ad of every activity is detached and destroyed, then the cache itself is
        // emptied.
        if (adsByActivity != null) {
            for (Map.Entry<Integer, Map<String, INativeAd>> entry : adsByActivity.entrySet()) {
                Map<String, INativeAd> pluginAds = entry.getValue();
                if (pluginAds != null && pluginAds.size() > 0) {
                    for (Map.Entry<String, INativeAd> entryAd : pluginAds.entrySet()) {
                        INativeAd ad = entryAd.getValue();
                        if (ad != null) {
                            ad.setAdListener(null);
                            ad.destroy();
                        }
                    }
                    pluginAds.clear();
                }
            }
            adsByActivity.clear();
        }
    }

    /**
     * 销毁指定activity的广告（回收内存）
     */
    public void destroyForActivity(Activity activity) {
        // A null activity does nothing.
        if (activity != null) {
            // Removes the overlay frame that showAtPosition made for this activity, takes it off
            // the content view and empties it.
            ViewGroup container = containersByActivity.remove(activity.hashCode());
            if (container != null) {
                FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
                frameLayout.removeView(container);
                container.removeAllViews();
            }

            if (adsByActivity != null) {
                // Only this activity's cached ads are destroyed; holders and nativeAd are left as
                // they are.
                Map<String, INativeAd> pluginAds = adsByActivity.remove(activity.hashCode());
                if (pluginAds != null && pluginAds.size() > 0) {
                    for (Map.Entry<String, INativeAd> entryAd : pluginAds.entrySet()) {
                        INativeAd ad = entryAd.getValue();
                        if (ad != null) {
                            ad.setAdListener(null);
                            ad.destroy();
                        }
                    }
                    pluginAds.clear();
                }
            }
        }
    }

    /**
     * 在容器中展示原生广告
     */
    public void showInContainer(Activity activity, ViewGroup container, String scene) {
        LogUtils.d(TAG, "[开始请求展示原生广告] " + scene);
        ZeusAdsDebugLog.callShow(AdType.NATIVE, scene);
        if (activity == null) {
            if (listener != null) {
                listener.onAdError(1501, "activity is null.");
            }
            LogUtils.e(TAG, "[原生广告展示失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, scene, 1501, "activity is null.");
            return;
        }
        // A null container is reported with code 1503, unlike the other show failures.
        if (container == null) {
            if (listener != null) {
                listener.onAdError(1503, "原生广告 container is null.");
            }
            LogUtils.e(TAG, "[原生广告展示失败] container is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, scene, 1503, "原生广告 container is null.");
            return;
        }
        // The scene is saved only after both null checks pass.
        this.scene = scene;
        showLoadedAd(activity, container, scene);
    }

    /**
     * Builds or reuses an overlay FrameLayout on the activity's content view, sizes it by margins
     * from the given position, then shows the ad in it.
     */
    public void showAtPosition(Activity activity, String scene, int x, int y, int width, int height) {
        LogUtils.d(TAG, "[请求展示原生广告] " + scene);
        ZeusAdsDebugLog.callShow(AdType.NATIVE, scene);
        if (activity == null) {
            if (listener != null) {
                listener.onAdError(1501, "activity is null.");
            }
            LogUtils.e(TAG, "[原生广告展示失败] activity is null.");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, scene, 1501, "activity is null.");
            return;
        }

        this.scene = scene;
        LogUtils.d(TAG, "[原生广告展示坐标参数] x=" + x + ", y=" + y + ", width=" + width + ", height=" + height);
        // Negative coordinates are mirrored, not clamped: x = -30 becomes 30.
        if (x < 0) {
            x = -x;
        }
        if (y < 0) {
            y = -y;
        }

        // 检查广告展示总开关
        if (!AdBlockController.canShowNormalAd()) {
            if (listener != null) {
                listener.onAdError(1502, "不能展示原生广告");
            }
            LogUtils.e(TAG, "[原生广告展示失败] 不能展示原生广告");
            ZeusAdsDebugLog.onFailed(AdType.NATIVE, scene, 1502, "不能展示原生广告");
            return;
        }

        // Reached only when the ad-block switch allows normal ads; the overlay is attached to the
        // android.R.id.content frame.
        FrameLayout frameLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // The cast holds because this method is the only place that puts containers into the map,
        // and it puts only FrameLayouts.
        FrameLayout container = (FrameLayout) containersByActivity.get(activity.hashCode());
        if (container == null) {
            container = new FrameLayout(activity);
            // Clearing before the put keeps at most one entry in the map, for the latest activity
            // shown at a position.
            containersByActivity.clear();
            containersByActivity.put(activity.hashCode(), container);
        }

        // The frame is hidden and removed, then added back with fresh params, so repeated calls
        // move it rather than adding a duplicate.
        container.setVisibility(View.GONE);
        frameLayout.removeView(container);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        // Right and bottom margins fill the rest of the window: window width 1080, x 40 and width
        // 1000 give a right margin of 40; if x plus width exceeds the window, the margin goes
        // negative.
        params.setMargins(x, y,
                (DimensUtils.getWindowWidth(activity) - x - width),
                (DimensUtils.getWindowHeight(activity) - y - height));
        frameLayout.addView(container, params);

        // If showLoadedAd fails, the frame stays attached but GONE.
        showLoadedAd(activity, container, scene);
    }

    /**
     * 隐藏广告
     */
    public void hide() {
        LogUtils.d(TAG, "[原生广告 hide] ");
        // nativeAd stays set, so the next show attempt hides it again and replaces it.
        if (nativeAd != null) {
            nativeAd.hide();
        }
    }

    /**
     * 检查广告加载完成状态
     *
     * @return true表示广告已加载完成，可以展示了；false表示广告还没准备好
     */
    public boolean refreshReady() {
        // Reset first, so an empty holder list yields false; the loop stops at the first ready ad.
        ready = false;
        if (holders != null && holders.size() > 0) {
            for (NativeAdInfo holder : holders) {
                INativeAd ad = holder.getNativeAd();
                if (ad != null && ad.isReady()) {
                    ready = true;
                    break;
                }
            }
        }
        LogUtils.d(TAG, "[原生广告 isReady] " + ready);
        return ready;
    }
}
