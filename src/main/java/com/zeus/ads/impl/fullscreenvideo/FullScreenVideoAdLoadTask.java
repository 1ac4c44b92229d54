/*
 * Loads one candidate ad and reports a single outcome to its LoadTaskListener: success, platform
 * error, missing info, or a 10 second timeout. The listener field is nulled after the first
 * report, so later callbacks are ignored, such as a load finishing after its timeout. The timeout
 * is posted to a handler on the main looper, so a timeout report arrives on the main thread.
 */
package com.zeus.ads.impl.fullscreenvideo;

import android.os.Handler;
import android.os.Looper;

import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAd;
import com.zeus.ads.api.interstitial.IInterstitialAd;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.log.api.LogUtils;

public class FullScreenVideoAdLoadTask implements OnAdLoadListener {
    static final String TAG = "com.zeus.ads.impl.b.e.b.c";
    FullScreenVideoAdInfo info;
    LoadTaskListener listener;
    /**
     * Bound to the main looper; the only message it acts on is 9999.
     */
    private Handler timeoutHandler;

    public FullScreenVideoAdLoadTask(FullScreenVideoAdInfo info, LoadTaskListener listener) {
        timeoutHandler = new LoadTaskTimeoutHandler(this, Looper.getMainLooper());
        LogUtils.d(TAG, "[create FullScreenVideoAdLoadTask] " + info);
        this.info = info;
        this.listener = listener;
    }

    public void load() {
        if (info != null) {
            // per-task load timeout
            timeoutHandler.sendEmptyMessageDelayed(9999, 10 * 1000);
            // The video ad is preferred, and the interstitial is loaded only when no video ad is
            // set. If neither is set, nothing is loaded and only the timeout reports a failure
            // after 10 seconds.
            IFullScreenVideoAd fullScreenVideoAd = info.getFullScreenVideoAd();
            IInterstitialAd interstitialAd = info.getInterstitialAd();
            if (fullScreenVideoAd != null) {
                fullScreenVideoAd.load(this);
            } else if (interstitialAd != null) {
                interstitialAd.load(this);
            }
        } else {
            LogUtils.d(TAG, "[FullScreenVideoAdLoadTask info error] " + info);
            // On this path the failure is reported immediately with code -1 instead of waiting for
            // the timeout.
            timeoutHandler.removeCallbacksAndMessages(null);
            if (listener != null) {
                listener.onLoadFailed(-1, "info error", info);
                listener = null;
            }
        }
    }

    @Override
    public void onAdError(final int code, final String msg) {
        LogUtils.d(TAG, "[FullScreenVideoAdLoadTask onAdError] " + info);
        // Cancelling the pending timeout first keeps it from producing a second report.
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadFailed(code, msg, info);
            listener = null;
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(TAG, "[FullScreenVideoAdLoadTask onAdLoaded] " + info);
        timeoutHandler.removeCallbacksAndMessages(null);
        if (listener != null) {
            listener.onLoadSuccess(info);
            listener = null;
        }
    }

    public interface LoadTaskListener {
        void onLoadFailed(int code, String msg, FullScreenVideoAdInfo info);
        void onLoadSuccess(FullScreenVideoAdInfo info);
    }
}
