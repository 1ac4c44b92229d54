/*
 * Robolectric tests of AdBlockController's gating, AdSceneConfigs and FirstSplashConfig, driven by
 * remote config JSON stored through ZeusStorageManager and by GameServerStub answers. The scene
 * config is static and the stub keeps recorded requests, so tearDown clears both after each test.
 */
package com.zeus.ads.impl.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.impl.reward.RewardVideoManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.cache.ZeusCache;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServerStub;

/** The ad rules, the server's scene config and the first-splash config, as the app's start joins them. */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    @After
    public void tearDown() {
        // Reset so a later test still sees the state with no scene config, in which canShowScene
        // allows any scene.
        AdSceneConfigs.sceneConfig = null;
        GameServerStub.clear();
    }

    /**
     * Parses the JSON text and hands the object to ZeusStorageManager as the remote config.
     */
    private static void remoteConfig(String json) {
        ZeusStorageManager.getInstance().saveRemoteConfig(JSON.parseObject(json));
    }

    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    @Test
    public void blockAdStopsNormalAdsAndSplashOnlyWhenAsked() throws Exception {
        assertTrue(AdBlockController.canShowNormalAd());
        // The first flag blocks normal ads and the second blocks splash ads, each on its own.
        ZeusAds.getInstance().setBlockAd(true, false);
        assertFalse(AdBlockController.canShowNormalAd());
        assertFalse(AdBlockController.isSplashAdBlocked());
        ZeusAds.getInstance().setBlockAd(false, true);
        assertTrue(AdBlockController.canShowNormalAd());
        assertTrue(AdBlockController.isSplashAdBlocked());
        // kept for the next start
        for (int i = 0; i < 100 && !ZeusCache.getInstance().getBoolean("ads_block_splash_ad"); i++) {
            settle();
        }
        AdBlockController.loadBlockConfig();
        // Reloading from the cache must bring the splash block back.
        assertTrue(AdBlockController.isSplashAdBlocked());
        // A remote show_ad of false blocks normal ads even with the local block flag off.
        remoteConfig("{\"show_ad\":false}");
        assertFalse(AdBlockController.canShowNormalAd());
    }

    @Test
    public void interstitialCooldownsAfterInterstitialAndAfterReward() {
        // cd_ins_ins at 30 with cd_rv_ins at 0 isolates the interstitial-after-interstitial
        // cooldown.
        remoteConfig("{\"cd_ins_ins\":30,\"cd_rv_ins\":0}");
        AdBlockController.recordInterstitialShowTime();
        assertFalse(AdBlockController.isInterstitialCooldownOver());
        remoteConfig("{\"cd_ins_ins\":0,\"cd_rv_ins\":0}");
        // The cooldown is read from config at check time, so dropping it to 0 ends it without
        // another show.
        assertTrue(AdBlockController.isInterstitialCooldownOver());
        remoteConfig("{\"cd_rv_ins\":30}");
        // A reward show starts its own cooldown before interstitials, set by cd_rv_ins.
        AdBlockController.recordRewardShowTime();
        assertFalse(AdBlockController.isInterstitialCooldownOver());
    }

    @Test
    public void paidAmountReachingShowAdPayEndsAdsForGood() {
        remoteConfig("{\"show_ad_pay\":6}");
        // With show_ad_pay at 6, a payment of 500 alone keeps ads on while 600 in total turns them
        // off.
        ZeusSDK.getInstance().addPayAmount(500);
        assertTrue(AdBlockController.canShowNormalAd());
        ZeusSDK.getInstance().addPayAmount(100);
        assertFalse(AdBlockController.canShowNormalAd());
        // Ads stay off after the key is gone: reaching the threshold once is enough.
        remoteConfig("{}");
        assertFalse(AdBlockController.canShowNormalAd());
    }

    @Test
    public void newUserGetsNoAdsUntilShowAdDurationIsPlayed() {
        // show_ad_duration 3 keeps ads off at first; three virtual minutes idled while playing
        // must be enough to turn them on.
        remoteConfig("{\"show_ad_duration\":3}");
        assertFalse(AdBlockController.canShowNormalAd());
        ZeusSDK.getInstance().setPlayingGame(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        ZeusSDK.getInstance().setPlayingGame(false);
        assertTrue(AdBlockController.canShowNormalAd());
    }

    @Test
    public void testModeBlocksAdsAndPlaysTheRewardSequenceAtOnce() {
        // Test mode blocks normal and splash ads yet still lets the reward manager run a sequence
        // from the TEST platform.
        remoteConfig("{\"ads_test_mode\":true}");
        assertFalse(AdBlockController.canShowNormalAd());
        assertTrue(AdBlockController.isSplashAdBlocked());
        final List<String> seen = new ArrayList<>();
        RewardVideoManager.getInstance().setAdListener(new IRewardVideoAdListener() {
            public void onAdLoaded() { seen.add("loaded"); }
            public void onAdError(int code, String msg) { seen.add("error " + code); }
            public void onAdShow(AdPlatform p, String scene) { seen.add("show " + p + " " + scene); }
            public void onAdClick(AdPlatform p, String scene) { seen.add("click"); }
            public void onAdClose(AdPlatform p, String scene) { seen.add("close"); }
            public void onVideoPlayStart() { seen.add("start"); }
            public void onVideoPlayFinish() { seen.add("finish"); }
            public void onAdReward() { seen.add("reward"); }
            public void onAdRewardFailed() { seen.add("rewardFailed"); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Nothing is idled before the assertion, so the whole sequence has to run inside
        // showOrLoad.
        RewardVideoManager.getInstance().showOrLoad(activity, "shop");
        // Cleared at once so callbacks from later tests never land in this list.
        RewardVideoManager.getInstance().setAdListener(null);
        assertEquals("[show TEST shop, start, click, finish, close, reward]", seen.toString());
    }

    @Test
    public void sceneConfigFromServerOnAuthSuccessDecidesScenes() throws Exception {
        assertTrue(AdSceneConfigs.canShowScene(AdType.VIDEO, "any"));
        GameServerStub.start();
        GameServerStub.clear();
        // Auth answers code 0, so the consent below leads on to the ad config request.
        GameServerStub.put("/api/client/v1/direct/sdk/auth", "{\"code\":0,\"data\":{}}");
        // Code 1 with video scene s100 at ratio 100 and s0 at ratio 0.
        GameServerStub.put("/api/client/v1/direct/admgmt/channel/loadAdConf",
                "{\"code\":1,\"data\":{\"video\":[{\"sence\":\"s100\",\"ratio\":100},{\"sence\":\"s0\",\"ratio\":0}]}}");
        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Consent starts auth and then the config fetch; polled up to 300 settle passes.
        for (int i = 0; i < 300 && !AdSceneConfigs.hasAdConfig(); i++) {
            settle();
        }
        assertTrue(ZeusCache.getInstance().getString("ads_scene_config2").contains("s100"));
        // Dropping the in-memory copy leaves the checks below to what was cached.
        AdSceneConfigs.sceneConfig = null;
        assertTrue(AdSceneConfigs.canShowScene(AdType.VIDEO, "s100"));
        // Ratio 0 refuses, an unlisted scene is refused once a config exists, and a type with no
        // entry is refused as well.
        assertFalse(AdSceneConfigs.canShowScene(AdType.VIDEO, "s0"));
        assertFalse(AdSceneConfigs.canShowScene(AdType.VIDEO, "unknown"));
        assertFalse(AdSceneConfigs.canShowScene(AdType.INTERSTITIAL, "s100"));
    }

    @Test
    public void firstSplashAssetEnablesItsPlatformForItsChannel() throws Exception {
        // configs is filled in the background, so the test polls up to 100 settle passes.
        for (int i = 0; i < 100 && FirstSplashConfig.configs == null; i++) {
            settle();
        }
        // The first-splash config enables VIVO_AD but not TEST.
        assertTrue(FirstSplashConfig.isPlatformEnabled(AdPlatform.VIVO_AD));
        assertFalse(FirstSplashConfig.isPlatformEnabled(AdPlatform.TEST));
    }
}
