/*
 * Plain holder that pairs one native ad with its platform and ad slot ID. The loader queues one
 * task per instance and reports instances back in its success and failure lists.
 */
package com.zeus.ads.impl.nativead;

import com.zeus.ads.api.nativead.INativeAd;
import com.zeus.ads.api.plugin.AdPlatform;

public class NativeAdInfo {
    /**
     * 广告平台
     */
    private AdPlatform platform;
    /**
     * 广告位ID
     */
    private String adPosId;
    /**
     * 原生广告
     */
    private INativeAd nativeAd;

    public void setNativeAd(INativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    /**
     * The slot ID has no getter here and is read only by toString.
     */
    public void setAdPosId(String adPosId) {
        this.adPosId = adPosId;
    }

    public AdPlatform getPlatform() {
        return platform;
    }

    public INativeAd getNativeAd() {
        return nativeAd;
    }

    @Override
    public String toString() {
        return "NativeAdInfo{" +
                "adPlatform=" + platform +
                ", adPosId='" + adPosId + '\'' +
                ", nativeAd=" + nativeAd +
                '}';
    }
}
