/*
 * Runs one load attempt for a single slot and reports at most one result to its Callback. start
 * arms a 10-second timeout on the main looper and calls load on the slot's ad. The plugin error,
 * the plugin success or the timeout reports, whichever comes first. The listener is then set to
 * null, so anything arriving later is ignored.
 */
package com.zeus.ads.impl.reward;

import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.log.api.LogUtils;

/**
 * Function: 激励视频广告一个加载任务
 */
public class RewardVideoAdLoadTask implements OnAdLoadListener {
    static final String TAG = "com.zeus.ads.impl.b.e.e.c";
    RewardVideoAdInfo info;
    Callback listener;
    /**
     * Each task has its own handler, so removeCallbacksAndMessages cancels only this task's
     * timeout.
     */
    private Handler timeoutHandler = new LoadTimeoutHandler(this, Looper.getMainLooper());

    /**
     * 加载任务构造方法
     *
     * @param info     1个激励视频广告位配置信息
     * @param listener 加载结果回调接口
     */
    public RewardVideoAdLoadTask(RewardVideoAdInfo info, Callback listener) {
        LogUtils.d(TAG, "[create RewardVideoAdLoadTask] " + info);
        this.info = info;
        this.listener = listener;
    }

    /**
     * 发起请求
     */
    public void start() {
        if (info != null) {
            // The timeout is armed before load, so a plugin that reports synchronously still
            // cancels it.
            timeoutHandler.sendEmptyMessageDelayed(9999, 10000);
            IRewardVideoAd videoAd = info.getRewardVideoAd();
            // With no ad object nothing is loaded, and only the timeout ends the task.
            if (videoAd != null) {
                videoAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[RewardVideoAdLoadTask info error] " + info);
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoadFailed(-1, "info error", info);
                listener = null;
            }
        }
    }

    /**
     * 加载失败回调
     *
     * @param code 错误码
     * @param msg  错误信息
     */
    @Override
    public void onAdError(int code, String msg) {
        LogUtils.d(TAG, "[RewardVideoAdLoadTask onAdError] " + info);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadFailed(code, msg, info);
            listener = null;
        }
    }

    /**
     * 加载成功回调
     */
    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[RewardVideoAdLoadTask onAdLoaded] " + info);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadSucceeded(info);
            listener = null;
        }
    }

    /**
     * Implemented by LoadResultCallback, which drives the loader's queue from these results.
     */
    public interface Callback {
        /**
         * 加载失败
         */
        void onLoadFailed(int code, String msg, RewardVideoAdInfo info);

        /**
         * 加载成功
         */
        void onLoadSucceeded(RewardVideoAdInfo info);
    }
}
