package com.zeus.ads.api.nativead;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * 原生广告回调。
 */
public interface INativeAdListener extends IAdListener {
}
