/*
 * Bridges Unity calls to the Zeus ad SDK, always against UnityPlayer.currentActivity.
 * initAresAdSdk initializes ZeusAds, then registers the rewarded-video listener and preloads a
 * rewarded video. Of that listener's callbacks, only the reward callback does anything: it sends
 * onFinishWatchVideo to the Unity object Sdk. The Show methods call loadAndShow in one step, and
 * the Has methods report readiness from the SDK singletons rather than per channel.
 */
package tr.brisarex;

import com.unity3d.player.UnityPlayer;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;

public class MyADPlatform {
    public static String TagMyADPlatform = "MyADPlatform";

    /**
     * The listener is set before load is called, so it is already registered when events from that
     * first load arrive.
     */
    public static void AdCallBackListener() {
        ZeusRewardVideoAd.getInstance().setAdListener(new IRewardVideoAdListener() {
            @Override
            public void onAdRewardFailed() {
            }

            @Override
            public void onVideoPlayStart() {

            }

            @Override
            public void onVideoPlayFinish() {

            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdError(int error, String msg) {

            }

            @Override
            public void onAdShow(AdPlatform adPlatform, String scene) {

            }

            @Override
            public void onAdClick(AdPlatform adPlatform, String scene) {
            }

            @Override
            public void onAdClose(AdPlatform adPlatform, String scene) {
            }

            // An empty payload is sent because the Unity side only needs to know that a reward was
            // granted, not which ad or scene produced it.
            @Override
            public void onAdReward() {
                UnityPlayer.UnitySendMessage("Sdk", "onFinishWatchVideo", "");
            }
        });

        ZeusRewardVideoAd.getInstance().load(UnityPlayer.currentActivity);
    }

    public static void initAresAdSdk() {
        ZeusAds.getInstance().init(UnityPlayer.currentActivity);
        // Runs after init, so the reward listener and the preload use an SDK that has already been
        // initialized.
        MyADPlatform.AdCallBackListener();
    }


    /**
     * Returns the SDK's isIncludeAd flag unchanged; TRPlatform.GetAdState turns it into 1 or 0 for
     * Unity.
     */
    public static boolean GetAdsState() {
        return ZeusAds.getInstance().isIncludeAd();
    }

    public static void ShowBannerAtTop(int height, String channel) {

    }

    public static void ShowNative(String channel, int x, int y, int width, int height) {
        ZeusNativeAd.getInstance().loadAndShow(UnityPlayer.currentActivity, channel, 500, 120, width, height);
    }

    public static void HideNative() {
        ZeusNativeAd.getInstance().hide();
    }

    /**
     * The channel argument is not passed on; readiness comes from the one native-ad singleton,
     * whatever channel is asked about.
     */
    public static boolean HasNative(String channel) {
        return ZeusNativeAd.getInstance().isReady();
    }

    public static void ShowInterstitial(String channel, boolean alwaysShow) {
        ZeusInterstitialAd.getInstance().loadAndShow(UnityPlayer.currentActivity, channel );

    }

    public static void ShowInterstitialVideoAd(String channel) {

    }

    /**
     * Returns true for every channel without asking the SDK, because ShowInterstitial loads and
     * shows in a single call anyway.
     */
    public static boolean HasInterstitial(String channel) {
        return true;
    }


    /**
     * Same call as ShowRewardAd; alwaysShow is not used, so both methods behave identically for a
     * given channel.
     */
    public static void ShowVideo(String channel, boolean alwaysShow) {
        ZeusRewardVideoAd.getInstance().loadAndShow(UnityPlayer.currentActivity,channel);
    }

    public static void ShowRewardAd(String channel) {
        ZeusRewardVideoAd.getInstance().loadAndShow(UnityPlayer.currentActivity,channel);
    }

    public static boolean HasVideo(String channel) {
        return  ZeusRewardVideoAd.getInstance().isReady();
    }
}
