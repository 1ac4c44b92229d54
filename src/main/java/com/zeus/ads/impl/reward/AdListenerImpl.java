/*
 * Receives the reward-video lifecycle events from the ad plugin, updates the shared
 * RewardVideoManager fields and forwards each event to the app callback when one is set. Show,
 * click, close, play-start and load events write clickCount, ready, showing, platform and
 * readyTime, which CacheRefreshTask, ShowLoadListener and ShowEventRecordTask also read. Reward
 * events go to analytics and the block controller, and show events post a ShowEventRecordTask that
 * stores the event in the database. Click, close, show and play-finish events also call
 * SwitchAdManager.suppressNextSwitch after forwarding.
 */
package com.zeus.ads.impl.reward;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.config.AdBlockController;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.ads.impl.support.DialogUtils;
import com.zeus.ads.impl.switchad.SwitchAdManager;
import com.zeus.log.api.LogUtils;

/**
 * Function: 广告回调
 */
class AdListenerImpl implements IRewardVideoAdListener {
    /**
     * Manager whose fields every callback reads or writes; this listener keeps no state of its
     * own.
     */
    final RewardVideoManager owner;

    AdListenerImpl(RewardVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void onAdClick(AdPlatform platform, String scene) {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onAdClick] adPlatform=" + platform + ", scene=" + scene);
        ZeusAdsDebugLog.onClick(AdType.VIDEO, scene);
        // clickCount is reset on show, play start and close, so it only counts clicks that come
        // with none of these.
        owner.clickCount += 1;
        // 连续点击超过10次
        if (owner.clickCount > 10) {
            // The counter starts again after the dialog. With no show, play-start or close in
            // between, the dialog appears on the 11th click, then on the 22nd, and so on.
            owner.clickCount = 0;
            DialogUtils.showDialogOnMainThread();
        }
        if (owner.callback != null) {
            owner.callback.onAdClick(platform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdClose(AdPlatform platform, String scene) {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onAdClose] adPlatform=" + platform + ", scene=" + scene);
        owner.clickCount = 0;
        // Clearing showing lets CacheRefreshTask cache again after the ad closes.
        owner.showing = false;
        if (owner.callback != null) {
            owner.callback.onAdClose(platform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onAdError(int errorCode, String errorMsg) {
        LogUtils.e(RewardVideoManager.TAG, "[激励视频广告 onAdError] code=" + errorCode + ", msg=" + errorMsg);
        ZeusAdsDebugLog.onFailed(AdType.VIDEO, null, errorCode, errorMsg);
        if (owner.callback != null) {
            owner.callback.onAdError(errorCode, errorMsg);
        }
    }

    @Override
    public void onAdLoaded() {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onAdLoaded] ");
        ZeusAdsDebugLog.onLoaded(AdType.VIDEO, null);
        if (owner.callback != null) {
            owner.callback.onAdLoaded();
        }
        // readyTime is overwritten on every load, so the next ShowEventRecordTask measures its gap
        // from the most recent load.
        owner.readyTime = System.currentTimeMillis();
    }

    @Override
    public void onAdReward() {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onAdReward] ");
        // The event takes its scene and platform from the manager, not from the plugin. The
        // platform is the one stored by the last onAdShow.
        AdsEventInfo info = new AdsEventInfo();
        info.eventName = "ad_reward";
        info.scene = owner.scene;
        info.adType = AdType.VIDEO;
        info.adPlat = owner.platform;
        ZeusAdsAnalytics.adEvent(info);
        ZeusAdsDebugLog.onReward(AdType.VIDEO, owner.scene);
        if (owner.callback != null) {
            owner.callback.onAdReward();
        }
        // Block记录
        AdBlockController.recordRewardShowTime();
    }

    @Override
    public void onAdRewardFailed() {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onAdRewardFailed] ");
        ZeusAdsDebugLog.onRewardFailed(AdType.VIDEO, owner.scene);
        if (owner.callback != null) {
            owner.callback.onAdRewardFailed();
        }
    }

    @Override
    public void onAdShow(AdPlatform platform, String scene) {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onAdShow] adPlatform=" + platform + ", scene=" + scene);
        ZeusAdsDebugLog.onShow(AdType.VIDEO, scene);
        // This stored platform is what a later onAdReward reports to analytics.
        owner.platform = platform;
        owner.clickCount = 0;
        // A shown ad is used up, so ready is cleared and showing blocks caching until the ad
        // closes.
        owner.ready = false;
        owner.showing = true;
        if (owner.callback != null) {
            owner.callback.onAdShow(platform, scene);
        }
        SwitchAdManager.suppressNextSwitch();
        // 记录播放事件
        HandlerManager.getInstance().post(new ShowEventRecordTask(this, platform));
    }

    @Override
    public void onVideoPlayFinish() {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onVideoPlayFinish] ");
        ZeusAdsDebugLog.onFinish(AdType.VIDEO, owner.scene);
        if (owner.callback != null) {
            owner.callback.onVideoPlayFinish();
        }
        SwitchAdManager.suppressNextSwitch();
    }

    @Override
    public void onVideoPlayStart() {
        LogUtils.d(RewardVideoManager.TAG, "[激励视频广告 onVideoPlayStart] ");
        // Playback starting also zeroes the counter, so clicks made before playback do not count
        // toward the dialog.
        owner.clickCount = 0;
        if (owner.callback != null) {
            owner.callback.onVideoPlayStart();
        }
    }
}
