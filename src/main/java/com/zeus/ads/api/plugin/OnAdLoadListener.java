/*
 * Kept separate from IAdListener so that a load result goes to the caller of load, not to the
 * show-time listener.
 */
package com.zeus.ads.api.plugin;

/**
 * 广告对象 load(...) 的结果回调。
 */
public interface OnAdLoadListener {
    void onAdLoaded();

    void onAdError(int code, String msg);
}
