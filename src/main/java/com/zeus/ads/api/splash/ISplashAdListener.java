package com.zeus.ads.api.splash;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * 开屏广告回调。
 */
public interface ISplashAdListener extends IAdListener {
}
