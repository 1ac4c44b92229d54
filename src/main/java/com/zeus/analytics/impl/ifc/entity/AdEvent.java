/*
 * Collects one ad event's fields as string request parameters for ZeusAnalyticsManager.adEvent;
 * each setter stores under its own key through put, which drops nulls and turns booleans and
 * doubles into text.
 */
package com.zeus.analytics.impl.ifc.entity;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告统计事件：各字段即上报参数（空值不上报）
 */
public class AdEvent {

    /**
     * Insertion-ordered; setting a key again replaces its value but keeps its first position, and
     * getParams hands out this same map, so later setters still change what it shows.
     */
    private final Map<String, String> params = new LinkedHashMap<>();

    public Map<String, String> getParams() {
        return params;
    }

    /**
     * String.valueOf gives setIsBiddingAd(true) the value "true" and setRevenue(1.5) "1.5"; a null
     * value leaves any earlier value of the key in place.
     */
    private void put(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
    }

    public void setAdEvent(String adEvent) {
        put("adEvent", adEvent);
    }

    public void setAdScene(String adScene) {
        put("adScene", adScene);
    }

    public void setAdType(String adType) {
        put("adType", adType);
    }

    public void setAdPlat(String adPlat) {
        put("adPlat", adPlat);
    }

    public void setAdPosId(String adPosId) {
        put("adPosId", adPosId);
    }

    public void setAdSourcePlat(String adSourcePlat) {
        put("adSourcePlat", adSourcePlat);
    }

    public void setAdSourcePosId(String adSourcePosId) {
        put("adSourcePosId", adSourcePosId);
    }

    public void setAdExtraPosId(String adExtraPosId) {
        put("adExtraPosId", adExtraPosId);
    }

    public void setAdShowId(String adShowId) {
        put("adShowId", adShowId);
    }

    public void setIsBiddingAd(boolean isBiddingAd) {
        put("isBiddingAd", isBiddingAd);
    }

    public void setAdSdkVersion(String adSdkVersion) {
        put("adSdkVersion", adSdkVersion);
    }

    public void setMsg(String msg) {
        put("msg", msg);
    }

    public void setCurrency(String currency) {
        put("currency", currency);
    }

    public void setRevenue(double revenue) {
        put("revenue", revenue);
    }

    public void setEcpm(double ecpm) {
        put("ecpm", ecpm);
    }
}
