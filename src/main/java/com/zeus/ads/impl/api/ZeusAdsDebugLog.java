/*
 * Turns each step of a game's ad call into a debug line tagged with the ad type and scene. Only
 * request, loaded and failed also send an analytics event through ZeusAdsAnalytics.adEvent; show,
 * click, reward, reward failed and finish are log-only. A failure writes the same code-and-msg
 * text to both the log and the event.
 */
package com.zeus.ads.impl.api;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.log.api.LogUtils;

/**
 * 广告调试日志：记录游戏发起的每一步广告调用；请求、填充和失败同时上报 game_load_ad 系列事件。
 */
public class ZeusAdsDebugLog {

    private static final String TAG = ZeusAdsDebugLog.class.getName();

    public static void callShow(AdType adType, String scene) {
        log(adType, scene, "call show");
    }

    public static void onRequest(AdType adType, String scene) {
        log(adType, scene, "request");
        // Request and loaded events carry a null msg, so only the failure event has text in that
        // field.
        report("game_load_ad", adType, scene, null);
    }

    public static void onLoaded(AdType adType, String scene) {
        log(adType, scene, "loaded");
        report("game_load_ad_success", adType, scene, null);
    }

    public static void onFailed(AdType adType, String scene, int code, String msg) {
        log(adType, scene, "failed code=" + code + ",msg=" + msg);
        report("game_load_ad_failed", adType, scene, "code=" + code + ",msg=" + msg);
    }

    public static void onShow(AdType adType, String scene) {
        log(adType, scene, "show");
    }

    public static void onClick(AdType adType, String scene) {
        log(adType, scene, "click");
    }

    public static void onReward(AdType adType, String scene) {
        log(adType, scene, "reward");
    }

    public static void onRewardFailed(AdType adType, String scene) {
        log(adType, scene, "reward failed");
    }

    public static void onFinish(AdType adType, String scene) {
        log(adType, scene, "play finish");
    }

    private static void log(AdType adType, String scene, String step) {
        // For example, onFailed(AdType.VIDEO, "shop", 3, "timeout") logs "[VIDEO] failed
        // code=3,msg=timeout, scene=shop".
        LogUtils.d(TAG, "[" + adType + "] " + step + ", scene=" + scene);
    }

    private static void report(String eventName, AdType adType, String scene, String msg) {
        AdsEventInfo info = new AdsEventInfo();
        info.eventName = eventName;
        info.adType = adType;
        info.scene = scene;
        info.msg = msg;
        ZeusAdsAnalytics.adEvent(info);
    }
}
