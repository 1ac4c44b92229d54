package com.zeus.ads.vivo;

import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands one load's callbacks on to the ad's listener. Each instance counts as a new load; a ready
 * or failed answer that arrives after a newer load has started (a load that timed out) is dropped,
 * so it is not taken for the newer load's.
 */
class LatestLoadInterstitialListener implements UnifiedVivoInterstitialAdListener {
    private final AtomicInteger mLoadCount;
    private final int mLoad;
    private final UnifiedVivoInterstitialAdListener mListener;

    LatestLoadInterstitialListener(AtomicInteger loadCount, UnifiedVivoInterstitialAdListener listener) {
        mLoadCount = loadCount;
        // Taking a number here marks this as the newest load, so build one instance per load call.
        mLoad = loadCount.incrementAndGet();
        mListener = listener;
    }

    @Override
    public void onAdReady() {
        // Example: loads 1 and 2 have started and load 1 answers late. The count is 2, so the
        // answer is dropped.
        if (mLoad == mLoadCount.get()) {
            mListener.onAdReady();
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        if (mLoad == mLoadCount.get()) {
            mListener.onAdFailed(vivoAdError);
        }
    }

    /**
     * Show, click and close are passed on for any load, because they follow a show rather than a
     * load.
     */
    @Override
    public void onAdShow() {
        mListener.onAdShow();
    }

    @Override
    public void onAdClick() {
        mListener.onAdClick();
    }

    @Override
    public void onAdClose() {
        mListener.onAdClose();
    }
}
