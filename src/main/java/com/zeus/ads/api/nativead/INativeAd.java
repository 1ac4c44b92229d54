/*
 * Native ad contract returned by IAdPlugin.getNativeAd. Unlike the banner, it separates loading
 * from showing, and the caller owns the container that show fills.
 */
package com.zeus.ads.api.nativead;

import android.app.Activity;
import android.view.ViewGroup;

import com.zeus.ads.api.plugin.OnAdLoadListener;

/**
 * 原生广告：先 load，isReady 后在 container 中 show，hide 移除。
 */
public interface INativeAd {
    void setAdListener(INativeAdListener listener);

    void setAdScene(String scene);

    boolean isReady();

    void load(OnAdLoadListener listener);

    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
