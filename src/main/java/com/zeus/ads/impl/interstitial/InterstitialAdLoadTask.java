/*
 * Runs a single ad load and reports its outcome at most once to a LoadCallback. startLoad arms a
 * 10 second timeout on the main looper and asks the ad object to load, with this task as its
 * listener. Whichever of onAdLoaded, onAdError or the timeout arrives first calls the callback and
 * nulls it; the other two then find it null and do nothing.
 */
package com.zeus.ads.impl.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.log.api.LogUtils;

/**
 * 插屏广告加载任务
 */
public class InterstitialAdLoadTask implements OnAdLoadListener {
    static final String TAG = "com.zeus.ads.impl.b.e.c.c";
    InterstitialAdInfo adInfo;
    LoadCallback callback;
    /**
     * Bound to the main looper, so the timeout fires on the main thread whatever thread started
     * the load.
     */
    private Handler timeoutHandler = new LoadTimeoutHandler(this, Looper.getMainLooper());

    /**
     * 构造方法
     *
     * @param adInfo   广告信息
     * @param callback 广告回调
     */
    public InterstitialAdLoadTask(InterstitialAdInfo adInfo, LoadCallback callback) {
        LogUtils.d(TAG, "[create InterstitialAdLoadTask] " + adInfo);
        this.adInfo = adInfo;
        this.callback = callback;
    }

    // 开始加载
    public void startLoad() {
        if (adInfo != null) {
            // LoadTimeoutHandler acts only on what 9999; it fires after 10000 ms unless a result
            // removes it first. If the info carries no ad object, nothing loads and only this
            // timeout ends the task.
            timeoutHandler.sendEmptyMessageDelayed(9999, 10000);
            IInterstitialAd interstitialAd = adInfo.getInterstitialAd();
            if (interstitialAd != null) {
                interstitialAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[InterstitialAdLoadTask info error] " + adInfo);
            // Clears any pending timeout before the immediate failure, so the task cannot fail
            // twice.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onLoadFailed(-1, "info error", adInfo);
                callback = null;
            }
        }
    }

    @Override
    public void onAdError(int code, String message) {
        LogUtils.d(TAG, "[InterstitialAdLoadTask onAdError] " + adInfo);
        // Cancels the timeout first so it cannot report a second failure after this result.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onLoadFailed(code, message, adInfo);
            callback = null;
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[InterstitialAdLoadTask onAdLoaded] " + adInfo);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onLoadSuccess(adInfo);
            callback = null;
        }
    }

    /**
     * 插屏广告加载回调
     */
    public interface LoadCallback {
        /**
         * 插屏广告加载失败回调
         *
         * @param code  错误码
         * @param msg   错误信息
         * @param info  广告信息
         */
        void onLoadFailed(int code, String msg, InterstitialAdInfo info);

        /**
         * 插屏广告加载成功回调
         *
         * @param info 广告信息
         */
        void onLoadSuccess(InterstitialAdInfo info);
    }
}
