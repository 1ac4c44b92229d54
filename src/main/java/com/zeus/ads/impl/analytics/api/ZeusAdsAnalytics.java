/*
 * Every event, including those from the three reward helpers, ends up in
 * AdEventReporter.reportEvent. The helpers build an AdsEventInfo holding only an event name, the
 * scene and the type.
 */
package com.zeus.ads.impl.analytics.api;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.event.AdEventReporter;

/**
 * 广告事件统计
 */
public class ZeusAdsAnalytics {

    public static void adEvent(AdsEventInfo info) {
        AdEventReporter.reportEvent(info);
    }

    public static void clickRewardAdButton(String scene) {
        rewardEvent("game_reward_button_click", scene);
    }

    public static void showRewardAdButton(String scene) {
        rewardEvent("game_reward_button_show", scene);
    }

    public static void reportAdRewardComplete(String scene) {
        rewardEvent("ad_reward_complete", scene);
    }

    private static void rewardEvent(String eventName, String scene) {
        AdsEventInfo info = new AdsEventInfo();
        info.eventName = eventName;
        info.scene = scene;
        // Reward events are tagged VIDEO whichever ad type produced the reward.
        info.adType = AdType.VIDEO;
        adEvent(info);
    }
}
