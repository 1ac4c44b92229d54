/*
 * Loads a single native ad and reports at most one outcome to its LoadTaskCallback. The outcome is
 * a success, the ad's own error, a failure for null info, or a timeout fired by
 * NativeAdLoadTimeoutHandler 10000 ms after start. Whichever path reports first clears callback,
 * so later signals from the ad or the timer are dropped.
 */
package com.zeus.ads.impl.nativead;

import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.log.api.LogUtils;

public class NativeAdLoadTask implements OnAdLoadListener {
    static final String TAG = "com.zeus.ads.impl.b.e.d.c";

    /**
     * 原生广告加载任务结果回调接口
     */
    public interface LoadTaskCallback {
        /**
         * 加载成功
         *
         * @param info 广告的相关配置信息
         */
        void onLoaded(NativeAdInfo info);

        /**
         * 广告加载失败
         *
         * @param errorCode 错误码
         * @param msg       错误描述
         * @param info      广告的相关配置信息
         */
        void onLoadFailed(int errorCode, String msg, NativeAdInfo info);
    }

    /**
     * 广告加载超时处理类
     */
    private Handler handler = new NativeAdLoadTimeoutHandler(this, Looper.getMainLooper());

    /**
     * Also read by NativeAdLoadTimeoutHandler for its log line and failure report.
     */
    NativeAdInfo info;

    /**
     * Set to null after the first report; every reporting path checks it first, which keeps a task
     * from reporting twice.
     */
    LoadTaskCallback callback;

    public NativeAdLoadTask(NativeAdInfo info, LoadTaskCallback callback) {
        LogUtils.d(TAG, "[create NativeAdLoadTask] " + info);
        this.info = info;
        this.callback = callback;
    }

    public void start() {
        if (info != null) {
            // 发起加载
            handler.sendEmptyMessageDelayed(9999, 10000L);
            INativeAd nativeAd = info.getNativeAd();
            if (nativeAd != null) {
                nativeAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[NativeAdLoadTask info error] " + info);
            // Null info is treated as an immediate failure. The callback receives the null info.
            handler.removeCallbacksAndMessages(null);
            if (callback != null) {
                callback.onLoadFailed(-1,
                        "info error",
                        info);
                callback = null;
            }
        }
    }

    @Override
    public void onAdError(int errorCode, String msg) {
        LogUtils.d(TAG, "[NativeAdLoadTask onAdError] " + info);
        // Cancels the pending 9999 message so the timeout cannot fire after this result.
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onLoadFailed(errorCode, msg, info);
            callback = null;
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[NativeAdLoadTask onAdLoaded] " + info);
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onLoaded(info);
            callback = null;
        }
    }
}
