/*
 * Turns an ad event record into an analytics AdEvent and hands it to ZeusAnalyticsManager.
 * reportEvent accepts only a fixed set of event names: a few request and reward-button names are
 * shortened, and any other name is dropped without error. getAdTypeName maps the ad type and
 * reward flag to the reported type string. A missing SDK version is filled in from PlatformConfigs
 * by platform.
 */
package com.zeus.ads.impl.event;

import android.text.TextUtils;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.manager.config.platform.PlatformConfigs;
import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;
import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.log.api.LogUtils;

public class AdEventReporter {

    private static final String TAG = "com.zeus.ads.impl.a.a.b";

    /**
     * A null type returns null, which reportEvent turns into an empty string; a type with no case
     * keeps "unknown". The reward flag changes only the three interstitial-style names; for
     * example, FULLSCREEN_VIDEO with isReward becomes rewardInterstitialVideo.
     */
    private static String getAdTypeName(AdType type, boolean isReward) {
        if (type == null) {
            return null;
        }
        String name = "unknown";
        switch (type) {
            case SPLASH:
                name = "splash";
                break;
            case NATIVE_SPLASH:
                name = "nativeSplash";
                break;
            case BANNER:
                name = "banner";
                break;
            case NATIVE_BANNER:
                name = "nativeBanner";
                break;
            case INTERSTITIAL:
                name = isReward ? "rewardInterstitial" : "interstitial";
                break;
            case NATIVE_INTERSTITIAL:
                name = isReward ? "rewardNativeInterstitial" : "nativeInterstitial";
                break;
            case FULLSCREEN_VIDEO:
                name = isReward ? "rewardInterstitialVideo" : "interstitialVideo";
                break;
            case VIDEO:
                name = "video";
                break;
            case NATIVE:
                name = "native";
                break;
            case EXIT:
                name = "exit";
                break;
            case NATIVE_ICON:
                name = "nativeIcon";
                break;
        }
        return name;
    }

    public static void reportEvent(AdsEventInfo eventInfo) {
        // The record is logged before the null check, so null records appear in the log too.
        LogUtils.d(TAG, "[ad event] " + eventInfo);
        if (eventInfo == null) {
            return;
        }
        String event = eventInfo.eventName;
        if (TextUtils.isEmpty(event)) {
            return;
        }
        // Acts as an allow-list. Most names map to themselves, the three sdk_request names and the
        // two reward-button names are shortened, and any other name becomes null so the check
        // below drops the event.
        switch (event) {
            case "sdk_request_ad":
                event = "sdk_req_ad";
                break;
            case "sdk_request_ad_success":
                event = "sdk_req_ad_success";
                break;
            case "sdk_request_ad_failed":
                event = "sdk_req_ad_failed";
                break;
            case "show_ad":
                event = "show_ad";
                break;
            case "click_ad":
                event = "click_ad";
                break;
            case "ad_reward":
                event = "ad_reward";
                break;
            case "ad_reward_complete":
                event = "ad_reward_complete";
                break;
            case "play_finish":
                event = "play_finish";
                break;
            case "game_load_ad":
                event = "game_load_ad";
                break;
            case "game_load_ad_success":
                event = "game_load_ad_success";
                break;
            case "game_load_ad_failed":
                event = "game_load_ad_failed";
                break;
            case "call_show_ad":
                event = "call_show_ad";
                break;
            case "game_reward_button_show":
                event = "game_rv_btn_show";
                break;
            case "game_reward_button_click":
                event = "game_rv_btn_click";
                break;
            default:
                event = null;
                break;
        }
        if (TextUtils.isEmpty(event)) {
            return;
        }
        AdEvent eventEntity = new AdEvent();
        eventEntity.setAdEvent(event);
        eventEntity.setAdScene(eventInfo.scene);
        String adType = getAdTypeName(eventInfo.adType, eventInfo.isReward);
        // Type and platform fall back to empty strings rather than null; the other fields are
        // copied as given.
        eventEntity.setAdType(TextUtils.isEmpty(adType) ? "" : adType);

        AdPlatform platform = eventInfo.adPlat;
        eventEntity.setAdPlat(platform != null ? platform.getValue() : "");
        eventEntity.setAdPosId(eventInfo.adPosId);
        eventEntity.setAdSourcePlat(eventInfo.adSourcePlat);
        eventEntity.setAdSourcePosId(eventInfo.adSourcePosId);
        eventEntity.setAdExtraPosId(eventInfo.adExtraPosId);
        eventEntity.setAdShowId(eventInfo.adShowId);
        eventEntity.setIsBiddingAd(eventInfo.isBiddingAd);
        String version = eventInfo.adSdkVersion;
        // The platform's configured SDK version is looked up only when the record carries none.
        eventEntity.setAdSdkVersion(TextUtils.isEmpty(version) ? PlatformConfigs.getSdkVersion(eventInfo.adPlat) : version);
        eventEntity.setMsg(eventInfo.msg);
        eventEntity.setCurrency(eventInfo.currency);
        eventEntity.setRevenue(eventInfo.revenue);
        eventEntity.setEcpm(eventInfo.ecpm);

        ZeusAnalyticsManager.adEvent(eventEntity);
    }

}
