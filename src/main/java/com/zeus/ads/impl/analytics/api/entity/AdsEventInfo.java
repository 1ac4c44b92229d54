/*
 * Mutable holder that the analytics helpers fill field by field. Unset object fields stay null,
 * booleans false and numbers 0.0.
 */
package com.zeus.ads.impl.analytics.api.entity;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;

/**
 * 广告事件信息，由 AdEventReporter 转成上报的 AdEvent
 */
public class AdsEventInfo {
    public String eventName;
    public String scene;
    public AdType adType;
    public boolean isReward;
    public AdPlatform adPlat;
    public String adPosId;
    public String adSourcePlat;
    public String adSourcePosId;
    public String adExtraPosId;
    public String adShowId;
    public boolean isBiddingAd;
    public String adSdkVersion;
    public String msg;
    public String currency;
    public double revenue;
    public double ecpm;

    /**
     * Prints only the identifying fields, so log lines leave out revenue, ecpm, currency and ad
     * source details.
     */
    @Override
    public String toString() {
        return "AdsEventInfo{eventName=" + eventName + ", scene=" + scene + ", adType=" + adType
                + ", adPlat=" + adPlat + ", adPosId=" + adPosId + ", msg=" + msg + '}';
    }
}
