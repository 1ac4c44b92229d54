/*
 * Banner contract that getBannerAd and getNativeBannerAd on IAdPlugin both return. Unlike the
 * other ad types, it has no load or isReady step.
 */
package com.zeus.ads.api.banner;

import android.app.Activity;
import android.view.ViewGroup;

/**
 * Banner 广告：show 时请求并加入 container，hide 移除。
 */
public interface IBannerAd {
    void setAdListener(IBannerAdListener listener);

    void setAdScene(String scene);

    void show(Activity activity, ViewGroup container, String scene);

    void hide();

    void destroy();
}
