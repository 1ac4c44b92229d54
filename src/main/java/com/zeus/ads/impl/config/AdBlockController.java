/*
 * Decides whether ads may be shown, and which registered ad plugins may serve a request. The block
 * flags live in static fields. loadBlockConfig reads them synchronously from ZeusCache, and
 * setBlockAd changes them in memory and posts a BlockStateTask to persist them. getAdPlugins and
 * getSplashAdPlugins check those flags first. They then filter the registry's plugins by supported
 * type and by the switches: the stored show_ad switch, paid ad removal, a minimum play time and
 * test mode. Timestamps of the last interstitial and reward shows drive the interstitial cooldown,
 * and a stored percentage picks native ad variants.
 */
package com.zeus.ads.impl.config;

import android.text.TextUtils;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.impl.manager.AdManager;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.ads.impl.manager.plugin.AdPluginRegistry;
import com.zeus.core.impl.KeyType;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.storage.ZeusStorageManager;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * 广告屏蔽控制器
 */
public class AdBlockController {

    private static final String TAG = "com.zeus.ads.impl.b.a.b";

    /**
     * In-memory copies of the block flags. They are updated at once by setBlockAd, while the
     * cache write happens later on the handler.
     */
    private static boolean blockNormalAd = false;
    private static boolean blockSplashAd = false;
    /**
     * Storage key of the native-banner percentage, set only by loadBlockConfig. While it is empty
     * or null, supportsNativeAd treats the banner percentage as 0.
     */
    private static String nativeBannerKey;
    /**
     * Storage key of the native-interstitial percentage, with the same rules as nativeBannerKey.
     */
    private static String nativeInterstitialKey;
    /**
     * Wall-clock milliseconds of the last interstitial show in this process. The value 0 means
     * none is recorded yet, which skips the interstitial-to-interstitial cooldown.
     */
    private static long lastInterstitialShowTime;
    /**
     * Wall-clock milliseconds of the last reward show. The value 0 skips the
     * reward-to-interstitial cooldown.
     */
    private static long lastRewardShowTime;

    /**
     * 获取可用的普通广告插件，屏蔽时返回null
     */
    public static List<IAdPlugin> getAdPlugins(AdType adType) {
        // Only the manual flag is checked here. Test mode, paid removal, play time and the show_ad
        // switch are applied to each plugin inside getAvailablePlugins through canShowNormalAd.
        // Callers get null both when blocked and when nothing is available.
        if (blockNormalAd) {
            LogUtils.e(TAG, "[isBlockAd] setBlockAd(true)");
            return null;
        }
        return getAvailablePlugins(false, adType);
    }

    /**
     * Returns null, never an empty list, when the registry is empty or no plugin passes, so
     * callers must null-check. With splash=true only the show_ad switch is tested; with false,
     * canShowNormalAd also applies the block, test-mode, payment and play-time rules.
     */
    private static List<IAdPlugin> getAvailablePlugins(boolean splash, AdType adType) {
        Map<AdPlatform, IAdPlugin> plugins = AdPluginRegistry.getInstance().getPlugins(); // 获取全部的广告插件信息
        if (plugins != null && plugins.size() > 0) {
            List<IAdPlugin> list = new ArrayList<>();
            for (Map.Entry<AdPlatform, IAdPlugin> entry : plugins.entrySet()) {
                AdPlatform adPlat = entry.getKey();
                IAdPlugin plugin = entry.getValue();
                if (plugin != null) {
                    // 平台不支持全屏视频时，可用插屏代替
                    if (plugin.isSupport(adType) ||
                      (adType == AdType.FULLSCREEN_VIDEO && plugin.isSupport(AdType.INTERSTITIAL))) {
                        // Every platform that supports the type is recorded, even when the switch
                        // check below then leaves it out of the list.
                        recordAdPlatform(adPlat);// 记录广告平台
                        // A splash request skips the switches only while no remote scene config
                        // has arrived, and only for platforms enabled in FirstSplashConfig. For
                        // example, with no config, an enabled platform and show_ad=false, the
                        // plugin is still added.
                        boolean isFirstSplash = (adType == AdType.SPLASH
                          && !AdSceneConfigs.hasAdConfig() // 远程配置未回来的时候
                          && FirstSplashConfig.isPlatformEnabled(adPlat)); // 过滤掉首次开屏开关关闭的平台
                        if (isFirstSplash || (splash ? isShowAdSwitchOn() : canShowNormalAd())) {
                            list.add(plugin);
                        }
                    } else {
                        LogUtils.e(TAG, "[广告平台" + adPlat + "不支持此广告类型] " + adType);
                    }
                }
            }
            if (list.size() == 0) {
                LogUtils.w(TAG, "[未找到可用的广告平台] ");
                return null;
            }
            return list;
        } else {
            LogUtils.e(TAG, "[未找到任何的广告插件，请检查打包是否勾选了广告插件] ");
            return null;
        }
    }

    /**
     * Null platforms are ignored; otherwise the platform's value is written to storage.
     */
    public static void recordAdPlatform(AdPlatform adPlat) {
        if (adPlat != null) {
            ZeusStorageManager.getInstance().setAdPlatform(adPlat.getValue());
        }
    }

    /**
     * The new flags govern the next plugin lookup at once, while the cache copy is written only
     * when the posted task runs. loadBlockConfig reads that cache copy, so until the task has run
     * it would still see the earlier values.
     */
    public static void setBlockAd(boolean blockAd, boolean blockSplashAd) {
        LogUtils.d(TAG, "[setBlockAd] " + blockAd + "," + blockSplashAd);
        AdBlockController.blockNormalAd = blockAd;
        AdBlockController.blockSplashAd = blockSplashAd;
        HandlerManager.getInstance().post(new BlockStateTask(blockAd, blockSplashAd));
    }

    /**
     * True only when no block rule applies and the show_ad switch is on.
     */
    public static boolean canShowNormalAd() {
        return !shouldBlockAd() && isAdSwitchOn("show_ad");
    }

    /**
     * 是否开启广告
     *
     * @param key 广告配置key
     * @return 是否开启广告
     */
    private static boolean isAdSwitchOn(String key) {
        // An empty or null key always yields false.
        if (!TextUtils.isEmpty(key)) {
            LogUtils.d(TAG, "[获取广告开关key配置] " + key);
            // 广告的开关
            int isAddAd = ZeusSDK.getInstance().isAddAd() || ZeusSDK.getInstance().isAddHermesAd() ? 1 : 0;
            // A missing storage key defaults to showing ads. The result is still false unless an
            // ad module is packaged, meaning isAddAd or isAddHermesAd returns true.
            boolean isShowAd = true;
            if (ZeusStorageManager.getInstance().containsKey(key)) {
                isShowAd = ZeusStorageManager.getInstance().getBoolean(key);
                if (!isShowAd) {
                    LogUtils.e(TAG, "[广告开关key配置结果为false] " + key);
                }
            } else {
                LogUtils.i(TAG, "[未找到广告开关key配置，默认返回true] " + key);
            }
            if (isAddAd == 1 && isShowAd) {
                return true;
            }
        }
        return false;
    }

    public static List<IAdPlugin> getSplashAdPlugins(AdType adType) {
        // Only SPLASH is subject to blockSplashAd. Other types passed here, such as NATIVE_SPLASH,
        // skip the flag and are filtered by the show_ad switch alone.
        boolean blocked = adType == AdType.SPLASH && blockSplashAd;
        if (blocked) {
            LogUtils.e(TAG, "[isBlockSplashAd] setBlockAd(true)");
            return null;
        }
        return getAvailablePlugins(true, adType);
    }

    /**
     * Both cooldowns are stored in seconds. A value of 0 or less, or a show never recorded, skips
     * that check. Example: with cd_ins_ins=30 and the last interstitial 12.9 s ago, integer
     * division gives 12 < 30, so the result is false; from 30 s onward the result is true.
     */
    public static boolean isInterstitialCooldownOver() {
        // 插屏冷却时间
        int coolTime = ZeusStorageManager.getInstance().getInt("cd_ins_ins");
        if (coolTime > 0 && lastInterstitialShowTime > 0) {
            long intervalTime = (System.currentTimeMillis() - lastInterstitialShowTime) / 1000;// 秒
            if (intervalTime < coolTime) {
                LogUtils.e(TAG, "[插屏-->插屏广告冷却时间中，请稍后重试（单位：秒）] " + coolTime);
                return false;
            }
        }

        // This check is measured from the last reward show, so a rewarded ad also delays the next
        // interstitial.
        coolTime = ZeusStorageManager.getInstance().getInt("cd_rv_ins");
        if (coolTime > 0 && lastRewardShowTime > 0) {
            long intervalTime = (System.currentTimeMillis() - lastRewardShowTime) / 1000;// 秒
            if (intervalTime < coolTime) {
                LogUtils.e(TAG, "[视频-->插屏广告冷却时间中，请稍后重试（单位：秒）] " + coolTime);
                return false;
            }
        }

        return true;
    }

    public static boolean isShowAdSwitchOn() {
        return isAdSwitchOn("show_ad");
    }

    /**
     * 按配置的概率决定是否使用原生广告
     *
     * @param adType 广告类型
     * @return 是否支持原生广告
     */
    public static boolean supportsNativeAd(AdType adType) {
        // Stays 0 for any other type, or when the key is not loaded, so no native variant is
        // chosen.
        int percent = 0;
        if (adType == AdType.NATIVE_BANNER && !TextUtils.isEmpty(AdBlockController.nativeBannerKey)) {
            percent = ZeusStorageManager.getInstance().getInt(nativeBannerKey);
        } else if (adType == AdType.NATIVE_INTERSTITIAL && !TextUtils.isEmpty(nativeInterstitialKey)) {
            percent = ZeusStorageManager.getInstance().getInt(nativeInterstitialKey);
        }
        // nextInt(100)+1 is uniform over 1..100, so percent 30 passes on 30 of every 100 draws. A
        // percent of 100 or more always passes, and 0 or less never does.
        boolean isNativeAd = percent > 0 && new Random().nextInt(100) + 1 <= percent;
        LogUtils.d(TAG, "[" + adType + "广告类型是否支持使用原生广告] " + isNativeAd);
        return isNativeAd;
    }

    /**
     * shouldBlockAd and AdManager treat a value above 0 as the accumulated-payment threshold in
     * yuan for removing ads.
     */
    public static float getShowAdPay() {
        return ZeusStorageManager.getInstance().getFloat("show_ad_pay");
    }

    /**
     * The value is compared with play time in whole minutes; 0 or less disables the rule.
     */
    public static int getShowAdDuration() {
        return ZeusStorageManager.getInstance().getInt("show_ad_duration");
    }

    /**
     * Until this runs, the static flags keep their false defaults and the native keys stay null.
     */
    public static void loadBlockConfig() {
        blockNormalAd = ZeusCache.getInstance().getBoolean("ads_block_normal_ad");// 同步获取广告屏蔽标识
        blockSplashAd = ZeusCache.getInstance().getBoolean("ads_block_splash_ad");// 同步获取开屏广告屏蔽标识
        LogUtils.d(TAG, "[isBlockAd] " + blockNormalAd + "," + blockSplashAd);

        try {
            // Any exception is swallowed. A key not set by then stays null, so supportsNativeAd
            // returns false for that type.
            nativeBannerKey = ZeusSDK.getInstance().decryption("E4407FE159B40D558B96BDB0C7283EE0", KeyType.TYPE_C);
            nativeInterstitialKey = ZeusSDK.getInstance().decryption("590DEFA19382DC62F2B8D08938CAAA66C54BEF600794DAE79FBA21203C94CA84", KeyType.TYPE_C);
            LogUtils.d(TAG, "[key] " + nativeBannerKey);
            LogUtils.d(TAG, "[key] " + nativeInterstitialKey);
        } catch (Exception ignored) {
        }
    }

    /**
     * 开屏广告是否被屏蔽（测试模式下也视为屏蔽）
     */
    public static boolean isSplashAdBlocked() {
        // Test mode counts as blocked, so splash ads are suppressed under it as well.
        return blockSplashAd || isTestMode();
    }

    /**
     * Either the core cache flag or the ads storage flag turns test mode on. Both are read on
     * every call.
     */
    public static boolean isTestMode() {
        return ZeusCache.getInstance().getBoolean("core_test_mode")
          || ZeusStorageManager.getInstance().getBoolean("ads_test_mode");
    }

    /**
     * Records each registered platform whatever ad type it supports, skipping null keys; AdManager
     * calls it on every activity change.
     */
    public static void recordAllAdPlatforms() {
        Map<AdPlatform, IAdPlugin> plugins = AdPluginRegistry.getInstance().getPlugins();
        if (plugins == null || plugins.size() <= 0) {
            return;
        }
        for (Map.Entry<AdPlatform, IAdPlugin> entry : plugins.entrySet()) {
            AdPlatform adPlat = entry.getKey();
            if (adPlat != null) {
                recordAdPlatform(adPlat);
            }
        }
    }

    public static void recordInterstitialShowTime() {
        AdBlockController.lastInterstitialShowTime = System.currentTimeMillis();
    }

    public static void recordRewardShowTime() {
        AdBlockController.lastRewardShowTime = System.currentTimeMillis();
    }

    /**
     * Used only through shouldBlockAd, so test mode also blocks normal ads.
     */
    private static boolean isNormalAdBlocked() {
        return blockNormalAd || isTestMode();
    }

    /**
     * Checks run in order: block or test flag, then the persisted no-ad flag, then the payment
     * threshold, then the new-user play time. Reaching the threshold saves ads_is_no_ad=true, so
     * later calls stop at that flag even if show_ad_pay changes. Example: show_ad_pay=6 and
     * getPayAmount 600 give 6.0 >= 6, so ads are blocked.
     */
    private static boolean shouldBlockAd() {
        if (isNormalAdBlocked()) {
            LogUtils.e(TAG, "[isBlockAd=true，已关闭普通类型的广告] ");
            return true;
        } else {
            boolean isNoAd = ZeusCache.getInstance().getBoolean("ads_is_no_ad");
            float no_ad_amount = getShowAdPay();// 决定广告开启的最大值
            if (!isNoAd) {
                float pay = AdManager.getInstance().getPayAmount2();
                if (no_ad_amount > 0 && pay >= no_ad_amount) {
                    ZeusCache.getInstance().saveBoolean("ads_is_no_ad", true);
                    LogUtils.e(TAG, "[此用户已付费去广告] " + no_ad_amount);
                    return true;
                } else {
                    int show_ad_duration = getShowAdDuration();
                    // Play duration is taken in milliseconds and floored to whole minutes. With
                    // show_ad_duration=5, 4 min 59 s gives 4 < 5, so ads stay blocked.
                    long playDuration = ZeusSDK.getInstance().getPlayDuration() / 1000 / 60;
                    if (show_ad_duration > 0 && playDuration < show_ad_duration) {
                        LogUtils.e(TAG, "[新增一定时间(分钟)内不可以展示广告] " + show_ad_duration);
                        return true;
                    }
                }
            } else {
                LogUtils.e(TAG, "[此用户已付费去广告] ");
                return true;
            }
            return false;
        }
    }
}
