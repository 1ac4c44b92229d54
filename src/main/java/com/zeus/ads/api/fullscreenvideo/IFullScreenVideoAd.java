/*
 * Full-screen video contract returned by IAdPlugin.getFullScreenVideoAd. A load result goes to the
 * OnAdLoadListener passed to load, while show-time events go to the listener set with
 * setAdListener.
 */
package com.zeus.ads.api.fullscreenvideo;

import android.app.Activity;

import com.zeus.ads.api.plugin.OnAdLoadListener;

/**
 * 全屏视频广告（插屏视频）：先 load，isReady 后 show。
 */
public interface IFullScreenVideoAd {
    void setAdListener(IFullScreenVideoAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, String scene);

    void destroy();
}
