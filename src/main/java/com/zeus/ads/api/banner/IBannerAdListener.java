package com.zeus.ads.api.banner;

import com.zeus.ads.api.plugin.IAdListener;

/**
 * Banner 广告回调。
 */
public interface IBannerAdListener extends IAdListener {
}
