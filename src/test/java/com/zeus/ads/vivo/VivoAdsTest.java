/*
 * Robolectric tests of the VIVO_AD plugin for reward video, interstitial, native interstitial,
 * fullscreen video, native, splash and banner ads, from the public Zeus API through the managers.
 * Before each test GameServerStub answers auth, ZeusAds is initialised with a fresh activity and
 * consent is given, then the test waits for the ad config request. Virtual time on the main looper
 * drives loads, timeouts and reloads, and Recorder turns each callback into a string in seen so a
 * whole sequence is compared at once. tearDown idles three seconds and resets the singleton
 * managers, platform config and scene config so nothing leaks into the next test.
 */
package com.zeus.ads.vivo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;
import com.vivo.mobilead.unified.nativead.VivoNativeExpressView;
import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.banner.IBannerAd;
import com.zeus.ads.api.banner.IBannerAdListener;
import com.zeus.ads.api.fullscreenvideo.IFullScreenVideoAdListener;
import com.zeus.ads.api.interstitial.IInterstitialAdListener;
import com.zeus.ads.api.interstitial.ZeusInterstitialAd;
import com.zeus.ads.api.nativead.INativeAdListener;
import com.zeus.ads.api.nativead.ZeusNativeAd;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdPlugin;
import com.zeus.ads.api.plugin.OnAdLoadListener;
import com.zeus.ads.api.reward.IRewardVideoAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.api.activity.ZeusSplashAdActivity;
import com.zeus.ads.impl.config.AdSceneConfigs;
import com.zeus.ads.impl.config.AdsPluginConfig;
import com.zeus.ads.impl.fullscreenvideo.FullScreenVideoManager;
import com.zeus.ads.impl.interstitial.InterstitialAdManager;
import com.zeus.ads.impl.manager.config.platform.PlatformConfigs;
import com.zeus.ads.impl.manager.plugin.AdPluginRegistry;
import com.zeus.ads.impl.nativead.NativeAdInfo;
import com.zeus.ads.impl.nativead.NativeAdLoader;
import com.zeus.ads.impl.nativead.NativeAdManager;
import com.zeus.ads.impl.reward.RewardVideoManager;
import com.zeus.ads.impl.splash.SplashAdManager;
import com.zeus.core.impl.ZeusEventManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.storage.ZeusStorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import gameserver.GameServerStub;

/** Every ad type served by the vivo plugin, from the game's call through the managers, as the app's start joins them. */
@RunWith(RobolectricTestRunner.class)
public class VivoAdsTest {
    /**
     * Path of the scene config request: setUp waits for it and one test answers it again with its
     * own scenes.
     */
    private static final String AD_CONF = "/api/client/v1/direct/admgmt/channel/loadAdConf";
    // the remote config key of the native interstitial percent, as AdBlockController reads it
    private static final String NATIVE_INTERSTITIAL_PERCENT = "590DEFA19382DC62F2B8D08938CAAA66C54BEF600794DAE79FBA21203C94CA84";

    /**
     * Filled by Recorder, which as an inner class appends to the current test's list.
     */
    private final List<String> seen = new ArrayList<>();
    private ActivityController<Activity> controller;
    private Activity activity;

    /**
     * One object implements every listener so all callbacks land in one ordered list; close keeps
     * the scene, error keeps code and message.
     */
    private class Recorder implements IRewardVideoAdListener, IInterstitialAdListener, IBannerAdListener,
            IFullScreenVideoAdListener, INativeAdListener, OnAdLoadListener {
        public void onAdLoaded() { seen.add("loaded"); }
        public void onAdError(int code, String msg) { seen.add("error " + code + " " + msg); }
        public void onAdShow(AdPlatform p, String scene) { seen.add("show " + p + " " + scene); }
        public void onAdClick(AdPlatform p, String scene) { seen.add("click"); }
        public void onAdClose(AdPlatform p, String scene) { seen.add("close " + scene); }
        public void onVideoPlayStart() { seen.add("start"); }
        public void onVideoPlayFinish() { seen.add("finish"); }
        public void onAdReward() { seen.add("reward"); }
        public void onAdRewardFailed() { seen.add("rewardFailed"); }
    }

    /**
     * Advances the main looper's virtual clock and runs every task due within ms; no real time
     * passes.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Polls up to 300 times, 20 ms real plus 100 ms virtual each, and returns quietly on timeout,
     * leaving later assertions to catch it.
     */
    private static void waitForServer(String path) throws InterruptedException {
        for (int i = 0; i < 300 && !GameServerStub.requests().toString().contains(path); i++) {
            Thread.sleep(20);
            idle(100);
        }
    }

    /**
     * Only finds fields declared on the owner's own class; an inherited one throws
     * NoSuchFieldException.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /**
     * Returns 0 when no id has that name, which makes findViewById return null.
     */
    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * Depth-first search returning the first view of the type, the root included, or null.
     */
    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        // The instanceof check in the loop condition ends the loop at once for a view that is not
        // a ViewGroup.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A new activity whose ads come from the plugin set to this parameter version. */
    private static Activity activityWithVersion(String version) {
        // The copy keeps AdsPluginConfig's own map unchanged; only adParamVersion differs from it.
        Map<String, String> params = new HashMap<>(AdsPluginConfig.getParams());
        params.put("adParamVersion", version);
        // Re-initialises the registered plugin, so its ads use this version until the next init.
        AdPluginRegistry.getInstance().getPlugins().get(AdPlatform.VIVO_AD).init(ZeusSDK.getInstance().getContext(), params);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Before
    public void consentAndAuth() throws Exception {
        GameServerStub.start();
        GameServerStub.clear();
        // Auth answers code 0 so that consent leads on to the ad config request.
        GameServerStub.put("/api/client/v1/direct/sdk/auth", "{\"code\":0,\"data\":{}}");
        controller = Robolectric.buildActivity(Activity.class).setup();
        activity = controller.get();
        ZeusAds.getInstance().init(activity);
        // consent starts the vivo ad SDK; auth success (event 2) loads the position ids, then the scene config
        ZeusSDK.getInstance().agreePrivacyPolicy();
        // Tests start once the ad config request has been seen, or after about 300 polls.
        waitForServer(AD_CONF);
    }

    @After
    public void tearDown() throws Exception {
        idle(3000); // the managers clear their "requesting" flags 2 s after a request
        // The managers and listeners are singletons, so each is cleared here to keep state out of
        // the next test.
        ZeusRewardVideoAd.getInstance().setAdListener(null);
        RewardVideoManager.getInstance().releaseActivity(activity);
        InterstitialAdManager.getInstance().destroy();
        NativeAdManager.getInstance().destroy();
        FullScreenVideoManager.getInstance().destroy();
        // Reloads the platform config, bringing back a position id a test removed.
        PlatformConfigs.loadConfig();
        // Reached by reflection and set to null so the next test starts with no scene config.
        Field sceneConfig = AdSceneConfigs.class.getDeclaredField("sceneConfig");
        sceneConfig.setAccessible(true);
        sceneConfig.set(null, null);
        GameServerStub.clear();
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndAZeroRatioSceneIsRefused() throws Exception {
        ZeusRewardVideoAd ad = ZeusRewardVideoAd.getInstance();
        ad.setAdListener(new Recorder());
        // A fresh ad has nothing loaded until load runs.
        assertFalse(ad.isReady());
        ad.load(activity);
        idle(100);
        // 100 virtual ms is enough for the load to report ready.
        assertTrue(ad.isReady());
        ad.loadAndShow(activity, "shop");
        // Three seconds let playback finish; the reward is reported after close.
        idle(3000);
        assertEquals("[loaded, show VIVO_AD shop, start, finish, close shop, reward]", seen.toString());

        // Re-stubs the config to allow shop at 100 and refuse s0 at 0, then reloads it and polls
        // until it is in.
        GameServerStub.put(AD_CONF, "{\"code\":1,\"data\":{\"video\":[{\"sence\":\"shop\",\"ratio\":100},{\"sence\":\"s0\",\"ratio\":0}]}}");
        AdSceneConfigs.loadSceneConfig();
        for (int i = 0; i < 300 && !AdSceneConfigs.hasAdConfig(); i++) {
            Thread.sleep(20);
            idle(100);
        }
        seen.clear();
        ad.loadAndShow(activity, "s0");
        // No time is idled, so the refusal with code 1602 and the scene as message comes
        // synchronously.
        assertEquals("[error 1602 [激励视频广告不能展示此场景] s0]", seen.toString());
    }

    @Test
    public void missingPositionIdReportsItsErrorToTheGame() {
        // Removing videoPosId from the live platform config leaves no usable plugin; tearDown's
        // loadConfig restores it.
        PlatformConfigs.getPlatformConfig(AdPlatform.VIVO_AD).remove("videoPosId");
        ZeusRewardVideoAd.getInstance().setAdListener(new Recorder());
        ZeusRewardVideoAd.getInstance().loadAndShow(activity, "shop");
        // The error arrives with no idling, before any request.
        assertEquals("[error 1602 [激励视频广告无法展示] 未找到可用的广告插件]", seen.toString());
    }

    @Test
    public void interstitialLoadsThenShowsAndItsCooldownRefusesASecondShow() {
        InterstitialAdManager.getInstance().setAdListener(new Recorder());
        ZeusInterstitialAd.getInstance().loadAndShow(activity, "home");
        idle(3000);
        // Interstitials report loaded, show and close, with no playback or reward steps.
        assertEquals("[loaded, show VIVO_AD home, close home]", seen.toString());
        seen.clear();
        // A 30 s cooldown after the show just made refuses the next one with 1402; only the last
        // recorded event is compared.
        ZeusStorageManager.getInstance().saveRemoteConfig(JSON.parseObject("{\"cd_ins_ins\":30}"));
        ZeusInterstitialAd.getInstance().loadAndShow(activity, "home");
        idle(3000);
        assertEquals("error 1402 插屏广告冷却间隔中", seen.get(seen.size() - 1));
    }

    @Test
    public void nativeInterstitialShowsInItsDialogInBothVersions() {
        // Percent 100 sends the interstitial down the native path, which shows in a dialog.
        ZeusStorageManager.getInstance().saveRemoteConfig(JSON.parseObject("{\"" + NATIVE_INTERSTITIAL_PERCENT + "\":100}"));
        for (String version : new String[]{"v1", "v2"}) {
            Activity a = activityWithVersion(version);
            seen.clear();
            InterstitialAdManager.getInstance().setAdListener(new Recorder());
            ZeusInterstitialAd.getInstance().loadAndShow(a, "home");
            // 600 virtual ms cover the load and the dialog appearing.
            idle(600);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(version, dialog.isShowing());
            assertEquals(version, "[loaded, show VIVO_AD home]", seen.toString());
            View decor = dialog.getWindow().getDecorView();
            // v1: the self-rendered layout's close control; v2: the template's own "×"
            View close = "v1".equals(version) ? decor.findViewById(id(a, "zeus_ads_vivo_iv_native_ad_close"))
                    : ((ViewGroup) find(decor, VivoNativeExpressView.class)).getChildAt(0);
            // Checked before clicking, so a hidden control fails here instead of a click doing
            // nothing.
            assertEquals(View.VISIBLE, close.getVisibility());
            close.performClick();
            assertFalse(version, dialog.isShowing());
            assertEquals(version, "[loaded, show VIVO_AD home, close home]", seen.toString());
            // Destroyed and idled between versions so the second pass loads from scratch.
            InterstitialAdManager.getInstance().destroy();
            idle(3000);
        }
    }

    @Test
    public void payFailureAndComingBackFromBackgroundShowAFullscreenVideo() {
        // Pausing, stopping, then restarting the activity is the return from background that must
        // show a switchin video.
        controller.pause().stop();
        controller.restart().start().resume();
        idle(3000);
        // Event 5 with "pay failed" must then show one with scene pay.
        ZeusEventManager.getInstance().fireEvent(5, "pay failed");
        idle(3000);
        StringBuilder log = new StringBuilder();
        // Shows are checked through ZeusAdsDebugLog's lines, tagged with its class name, rather
        // than through a listener.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(ZeusAdsDebugLog.class.getName())) {
            log.append(item.msg).append('\n');
        }
        assertTrue(log.toString(), log.toString().contains("[FULLSCREEN_VIDEO] show, scene=switchin"));
        assertTrue(log.toString(), log.toString().contains("[FULLSCREEN_VIDEO] show, scene=pay"));
    }

    @Test
    public void fullscreenVideoLoadsAgainForTheNextActivityOnceTheFirstIsDestroyed() {
        FullScreenVideoManager manager = FullScreenVideoManager.getInstance();
        manager.setListener(new Recorder());
        manager.load(activity);
        idle(3000);
        assertTrue(manager.isReady());
        // Destroying for the first activity must not block loading for another; each load reports
        // loaded.
        manager.destroyForActivity(activity);
        manager.load(Robolectric.buildActivity(Activity.class).setup().get());
        idle(3000);
        assertTrue(manager.isReady());
        assertEquals("[loaded, loaded]", seen.toString());
        manager.setListener(null);
    }

    @Test
    public void nativeRequestAfterDestroyLoadsAgainAndASlotWithoutInfoStillEndsTheLoad() {
        NativeAdManager manager = NativeAdManager.getInstance();
        manager.setListener(new Recorder());
        manager.request(activity);
        idle(3000);
        // A request after destroy must load again, which refreshReady confirms.
        manager.destroy();
        manager.setListener(new Recorder());
        manager.request(activity);
        idle(3000);
        assertTrue(manager.refreshReady());

        seen.clear();
        // A list whose one slot is null must still finish the load, counting that slot as failed
        // with code -1 in the log.
        new NativeAdLoader(Collections.<NativeAdInfo>singletonList(null), new NativeAdLoader.NativeAdLoaderListener() {
            public void onLoadFinished(List<NativeAdInfo> loaded, List<NativeAdInfo> failed, String log) {
                seen.add(loaded.size() + " " + failed.size() + " " + log.trim());
            }
        }).start();
        idle(100);
        assertEquals("[0 1 [null,PlatCode=-1,PlatMsg=info error]]", seen.toString());
    }

    @Test
    public void nativeAdShowsAtItsPlaceAndHideOrItsCloseControlRemovesItInBothVersions() {
        ZeusNativeAd ad = ZeusNativeAd.getInstance();
        for (String version : new String[]{"v1", "v2"}) {
            Activity a = activityWithVersion(version);
            assertFalse(ad.isReady());
            // The four numbers become the box's left and top margins and its width and height.
            ad.loadAndShow(a, "main", 500, 120, 600, 300);
            idle(600);
            ViewGroup content = a.findViewById(android.R.id.content);
            // The ad box is the last child added to the content view.
            ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
            assertEquals("500,120,600,300", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
            assertEquals(version, 1, box.getChildCount());
            ad.hide();
            // hide empties the box at once, without idling.
            assertEquals(0, box.getChildCount());

            idle(3000); // reloaded a second after the close
            assertTrue(version, ad.isReady());
            ad.loadAndShow(a, "main", 500, 120, 600, 300);
            idle(600);
            assertEquals(1, box.getChildCount());
            // The close control inside the ad must empty the box just as hide does.
            box.findViewById(id(a, "zeus_ads_vivo_iv_native_ad_close")).performClick();
            assertEquals(0, box.getChildCount());
            NativeAdManager.getInstance().destroy();
            idle(3000);
        }
    }

    @Test
    public void splashShowsInItsActivityWhichFinishesOnTimeOver() {
        SplashAdManager.getInstance().launchSplash(activity, "launch");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        Activity splash = Robolectric.buildActivity(ZeusSplashAdActivity.class, intent).setup().get();
        // After 1 s the container holds the ad and the screen is still alive; 5 s more finish it.
        idle(1000);
        ViewGroup container = (ViewGroup) ((ViewGroup) splash.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, container.getChildCount());
        assertFalse(splash.isFinishing());
        idle(5000);
        assertTrue(splash.isFinishing());

        // left within the 800 ms before its request: no ad is requested into the dead screen
        SplashAdManager.getInstance().launchSplash(activity, "launch");
        ActivityController<ZeusSplashAdActivity> quick = Robolectric.buildActivity(ZeusSplashAdActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup();
        container = (ViewGroup) ((ViewGroup) quick.get().findViewById(android.R.id.content)).getChildAt(0);
        // Destroyed at once; after idling past the request time the container must still be empty.
        quick.pause().stop().destroy();
        idle(1000);
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerAndNativeBannerShowInTheirContainerAndHideReportingClose() {
        IAdPlugin plugin = AdPluginRegistry.getInstance().getPlugins().get(AdPlatform.VIVO_AD);
        // The plain banner and the native banner go through the same show and hide checks.
        for (IBannerAd banner : new IBannerAd[]{plugin.getBannerAd(activity, "banner_1"), plugin.getNativeBannerAd(activity, "native_banner_1")}) {
            seen.clear();
            FrameLayout container = new FrameLayout(activity);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
            banner.setAdListener(new Recorder());
            banner.show(activity, container, "main");
            idle(600);
            assertEquals(1, container.getChildCount());
            banner.hide();
            assertEquals(0, container.getChildCount());
            // hide reports close with the scene given to show.
            assertEquals("[loaded, show VIVO_AD main, close main]", seen.toString());
            banner.destroy();
        }
    }

    @Test
    public void withoutVersionKeysThePluginKeepsV1() {
        IAdPlugin plugin = AdPluginRegistry.getInstance().getPlugins().get(AdPlatform.VIVO_AD);
        Map<String, String> params = new HashMap<>(AdsPluginConfig.getParams());
        params.remove("adParamVersion");
        params.remove("adSdkVersion");
        plugin.init(ZeusSDK.getInstance().getContext(), params);
        // With both version keys removed, the native banner is the v1 class VivoNativeBannerAd.
        assertTrue(plugin.getNativeBannerAd(activity, "native_banner_1") instanceof VivoNativeBannerAd);
        // Re-initialised with the full params so later tests get the configured version.
        plugin.init(ZeusSDK.getInstance().getContext(), AdsPluginConfig.getParams());
    }

    @Test
    public void aLateAnswerOfATimedOutLoadIsNotTakenForTheNextLoad() throws Exception {
        VivoInterstitialVideoAd ad = new VivoInterstitialVideoAd(activity, "fullscreen_video_1");
        ad.load(null);
        Object first = field(ad, "mInterstitialAd");
        ((Handler) field(first, "mHandler")).removeCallbacksAndMessages(null); // its answer comes late
        idle(8000);
        // A second load begins, then the first load's listener reports ready late.
        ad.load(new Recorder());
        ((UnifiedVivoInterstitialAdListener) field(first, "mListener")).onAdReady();
        // The late answer must neither mark the ad ready nor reach the new listener.
        assertFalse(ad.isReady());
        assertEquals("[]", seen.toString());
        idle(100);
        // The second load's own answer, 100 ms later, does both.
        assertTrue(ad.isReady());
        assertEquals("[loaded]", seen.toString());
    }

    @Test
    public void nativeBannerHiddenBeforeItsAdArrivesStaysHiddenAndMovesToANewContainer() {
        VivoNativeBannerAd banner = new VivoNativeBannerAd(activity, "native_banner_1");
        banner.setAdListener(new Recorder());
        FrameLayout first = new FrameLayout(activity);
        FrameLayout second = new FrameLayout(activity);
        banner.show(activity, first, "main");
        // Hidden before its ad arrives: the load still reports loaded but no show follows.
        banner.hide();
        idle(600);
        assertEquals("[loaded]", seen.toString());
        banner.show(activity, first, "main");
        idle(600);
        // Showing in a second container moves the view, leaving 0 children in the first and 1 in
        // the second.
        banner.show(activity, second, "main");
        idle(600);
        assertEquals("0 1", first.getChildCount() + " " + second.getChildCount());
        banner.destroy();
    }

    @Test
    public void templateInterstitialShownTwiceAtOnceShowsOnceAndRefusesAShowWhileShowing() {
        VivoNativeInterstitialTemplateAd ad = new VivoNativeInterstitialTemplateAd(activity, "native_1");
        ad.setAdListener(new Recorder());
        ad.load(null);
        idle(100);
        ad.show(activity, "home", false);
        // Two shows before the dialog appears give a single show callback.
        ad.show(activity, "home", false);
        idle(600);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A third show while the dialog is up is refused with -1 and the not-ready message.
        ad.show(activity, "home", false);
        assertEquals("[show VIVO_AD home, error -1 vivo native interstitial ad is not ready,please load first.]", seen.toString());
        ad.destroy();
    }
}
