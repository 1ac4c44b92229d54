/*
 * Adds play start and play finish to the common IAdListener callbacks; this listener has no reward
 * callback.
 */
package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * 全屏视频广告回调。
 */
public interface IFullScreenVideoAdListener extends IAdListener {
    void onVideoPlayStart();

    void onVideoPlayFinish();
}
