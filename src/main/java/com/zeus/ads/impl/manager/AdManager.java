/*
 * Process-wide singleton that holds the current activity and application context for the ads
 * module and answers ad-related queries. Block requests are forwarded to AdBlockController.
 * shouldShowAdTip repeats the paid-removal check before deferring to canShowNormalAd. Payment
 * totals from ZeusSDK are divided by 100 to give yuan.
 */
package com.zeus.ads.impl.manager;

import android.app.Activity;
import android.content.Context;

import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.support.DependencyChecker;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.log.api.LogUtils;

import java.lang.ref.WeakReference;

public class AdManager {

    private static final String TAG = "com.zeus.ads.impl.b.a";

    private static final Object lock = new Object();
    /**
     * Held weakly so the manager does not keep a finished activity alive; getActivity returns null
     * once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    private Context context;
    private static AdManager instance;

    private AdManager() {

    }

    /**
     * Lazy creation with a second null check inside the static lock, so concurrent first calls
     * build only one instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public Activity getActivity() {
        return activityRef != null ? activityRef.get() : null;
    }

    /**
     * A null activity keeps the previous context and reference, but the call still records
     * platforms and runs the dependency check.
     */
    public void onActivityChanged(Activity activity) {
        LogUtils.d(TAG, "[int] " + activity);
        if (activity != null) {
            // The application context is stored, so it stays usable after this activity is
            // destroyed.
            setContext(activity.getApplicationContext());
            activityRef = new WeakReference<>(activity);
        }
        AdBlockController.recordAllAdPlatforms();
        // 依赖检测
        DependencyChecker.checkDependencies(activity);
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void setAdBlocked(boolean blocked, boolean splash) {
        AdBlockController.setBlockAd(blocked, splash);
    }

    /**
     * 只屏蔽普通广告，不屏蔽开屏广告
     */
    public void setNormalAdBlocked(boolean blocked) {
        setAdBlocked(blocked, false);
    }

    /**
     * 累积付费金额(元)
     */
    public float getPayAmount2() {
        // Example: a getPayAmount of 1250 gives 12.5.
        float payAmount = ZeusSDK.getInstance().getPayAmount() / 100.0f;
        LogUtils.d(TAG, "[pay amount] " + payAmount);
        return payAmount;
    }

    /**
     * 获取 广告-累积付费金额(元)
     */
    public float getNoAdAmount() {
        float ad_pay = AdBlockController.getShowAdPay();// 决定广告开启的最大值
        LogUtils.d(TAG, "[no ad amount] " + ad_pay);
        return ad_pay;
    }

    /**
     * 获取广告版本号
     *
     * @return 广告版本号
     */
    public int getSdkVersionCode() {
        return 40003;
    }

    /**
     * 获取广告版本号
     *
     * @return 广告版本正式号
     */
    public String getSdkVersionName() {
        return "v4.0.3";
    }

    /**
     * 是否打包了广告
     */
    public boolean isAdIncluded() {
        boolean included = ZeusSDK.getInstance().isAddAd() || ZeusSDK.getInstance().isAddHermesAd();
        LogUtils.d(TAG, "[isIncludeAd] " + included);
        return included;
    }

    /**
     * 是否显示广告提示
     * 检测付费金额
     *
     * @return 是否显示广告提示
     */
    public boolean shouldShowAdTip() {
        boolean show = false;
        // Without an ad module packaged, the tip is never shown.
        if (isAdIncluded()) {
            boolean isNoAd = ZeusCache.getInstance().getBoolean("ads_is_no_ad");
            float no_ad_amount = getNoAdAmount();// 决定广告开启的最大值
            if (!isNoAd) {
                // Same threshold rule as AdBlockController.shouldBlockAd. Reaching it also
                // persists ads_is_no_ad, so this query can change later block decisions.
                if (no_ad_amount > 0 && getPayAmount2() >= no_ad_amount) {
                    ZeusCache.getInstance().saveBoolean("ads_is_no_ad", true);
                    show = false;
                    LogUtils.d(TAG, "[pay amount] >= " + no_ad_amount);
                } else {
                    // Below the threshold the tip follows the full normal-ad check, including
                    // block flags, test mode, play time and the show_ad switch.
                    show = AdBlockController.canShowNormalAd();
                }
            } else {
                LogUtils.d(TAG, "[pay amount] >= " + no_ad_amount);
                show = false;
            }
        }
        LogUtils.d(TAG, "[showAdTip] " + show);
        return show;
    }

    public void reportRewardAdClick(String adScene) {
        ZeusAdsAnalytics.clickRewardAdButton(adScene);
    }

    public void reportRewardButtonShown(String adScene) {
        ZeusAdsAnalytics.showRewardAdButton(adScene);
    }

    public void reportRewardComplete(String adScene) {
        ZeusAdsAnalytics.reportAdRewardComplete(adScene);
    }

}
