/*
 * Exercises the static TRPlatform and MyADPlatform entry points that Unity calls, with a
 * UnityPlayerActivity started under Robolectric and privacy consent given in setUp. Results are
 * read from requests the GameServerStub logged, from toasts, from intents the application started,
 * and from the "Unity" log tag. The unity() helper joins that tag's messages into strings like
 * "Sdk.onFinishWatchVideo();". The ad managers are process-wide singletons, so tearDown lets
 * pending ad timers run before releasing the reward video manager's activity and destroying the
 * interstitial, native and full-screen video managers.
 */
package tr.brisarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.unity3d.player.UnityPlayerActivity;
import com.vivo.unionsdk.open.VivoUnionSDK;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.IAdListener;
import com.zeus.ads.api.reward.ZeusRewardVideoAd;
import com.zeus.ads.impl.api.ZeusAdsDebugLog;
import com.zeus.ads.impl.fullscreenvideo.FullScreenVideoManager;
import com.zeus.ads.impl.interstitial.InterstitialAdManager;
import com.zeus.ads.impl.nativead.NativeAdManager;
import com.zeus.ads.impl.reward.RewardVideoManager;
import com.zeus.core.impl.ZeusSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import gameserver.GameServerStub;

/** The calls Unity makes on TRPlatform and MyADPlatform, through the app Robolectric starts. */
@RunWith(RobolectricTestRunner.class)
public class TRPlatformTest {
    /**
     * Server route the client asks to verify a finished order; it has no answer unless a test puts
     * one.
     */
    private static final String ORDER_RESULT = "/api/client/v1/direct/pay/order/result";
    /**
     * A success answer carrying order data but an empty sign, so signature verification must
     * reject it.
     */
    private static final String UNSIGNED = "{\"code\":0,\"data\":{\"orderId\":\"o1\",\"orderTime\":1,\"payAmount\":64800,"
            + "\"productId\":\"gem_pack\",\"timestamp\":2,\"sign\":\"\"}}";
    /**
     * Purchase request as Unity sends it; iapPriceCN 64800 is the amount later read back through
     * getPayAmount.
     */
    private static final String ITEM = "{\"iapPriceCN\":64800,\"iapProductId\":\"gem_pack\",\"iapName\":\"Gems\",\"iapInforKey\":\"6480 gems\"}";
    /**
     * Kept so tests can pause and resume the activity and tearDown can release it.
     */
    private ActivityController<UnityPlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        GameServerStub.start();
        GameServerStub.clear();
        // Supplies the switch and remote config values that
        // switchesAndRemoteConfigComeFromTheServer reads back.
        GameServerStub.put("/api/client/v1/direct/sdk/auth", "{\"code\":0,\"data\":{\"sw_share\":true,\"level_cap\":40,\"notice\":\"hi\"}}");
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        // Shows the consent dialog, and the next line accepts it, so every test starts from an SDK
        // that has been agreed to.
        TRPlatform.ShowPrivacyPolicy();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // the scene config is asked for once event 2 (the start-up answer) has run
        request("/admgmt/channel/loadAdConf");
        settle();
    }

    @After
    public void tearDown() {
        VivoUnionSDK.setTestPaid(false);
        // the ad managers are process-wide: leave them as the next test class expects them
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Drops the test's reward listener so it cannot receive callbacks in later tests.
        ZeusRewardVideoAd.getInstance().setAdListener(null);
        RewardVideoManager.getInstance().releaseActivity(controller.get());
        InterstitialAdManager.getInstance().destroy();
        NativeAdManager.getInstance().destroy();
        FullScreenVideoManager.getInstance().destroy();
    }

    /**
     * Each of the 25 rounds sleeps 20 ms of real time, then advances the main looper by 400 ms,
     * covering about 10 s of looper time per call.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
    }

    /** The server request containing part, waiting for it a while; "" when none came. */
    private static String request(String part) throws InterruptedException {
        return request(part, true);
    }

    /** As request(part), running the main looper's posts while waiting (idle) or not. */
    private static String request(String part, boolean idle) throws InterruptedException {
        // With idle, each of the 250 passes settles (about 0.5 s); without it, each pass only
        // sleeps 20 ms, so the wait is about 5 s and the main clock does not move.
        for (int i = 0; i < 250; i++) {
            for (String line : GameServerStub.requests()) {
                if (line.contains(part)) {
                    return line;
                }
            }
            if (idle) {
                settle();
            } else {
                Thread.sleep(20);
            }
        }
        return "";
    }

    /** Waits a while for the toast to say text, then checks it. */
    private static void toast(String text) throws InterruptedException {
        // Up to 100 settles; the assertion that follows reports the last toast text if the
        // expected one never appears.
        for (int i = 0; i < 100 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            settle();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String unity() {
        StringBuilder sb = new StringBuilder();
        // Each message is followed by ';', so an empty tag gives "" and one message gives, for
        // example, "Sdk.rateRewarde();".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sb.append(item.msg).append(';');
        }
        return sb.toString();
    }

    private static Intent nextStarted() {
        // Each call takes one intent off the application's started-activity queue.
        return shadowOf(ZeusSDK.getInstance().getApplication()).getNextStartedActivity();
    }

    @Test
    public void analyticsEventsReachTheServerWithTheirNames() throws Exception {
        TRPlatform.GameUiShow("Shop");
        TRPlatform.GameUiClick("Buy");
        TRPlatform.OnCustomEvent("tutorial_done");
        TRPlatform.OnLevelStart("3");
        TRPlatform.OnLevelFinish("3");
        TRPlatform.OnLevelFailed("4");
        TRPlatform.OnLevelGiveUp("4");
        TRPlatform.OnUnlockLevel("5");
        // UI events are sent as UI_SHOW_ and UI_CLICK_ plus the screen or button name.
        assertTrue(request("event=UI_SHOW_Shop").length() > 0);
        assertTrue(request("event=UI_CLICK_Buy").length() > 0);
        assertTrue(request("event=tutorial_done").length() > 0);
        // level_start also carries type=game; the other level events are checked only up to their
        // level parameter.
        assertTrue(request("event=level_start&level=3&type=game").length() > 0);
        for (String event : new String[]{"level_finish&level=3", "level_failed&level=4", "level_give_up&level=4", "level_unlock&level=5"}) {
            assertTrue(event, request("event=" + event).length() > 0);
        }
    }

    @Test
    public void purchaseIsRefusedUnlessPaidAndSignedByTheGameServer() throws Exception {
        TRPlatform.PurchaseItem(null);
        TRPlatform.PurchaseItem(ITEM);
        settle();
        // The null item and the unpaid ITEM together produce a single toast, "支付失败".
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        VivoUnionSDK.setTestPaid(true);
        TRPlatform.PurchaseItem(ITEM);
        // Once paid, the client asks ORDER_RESULT to verify the order by its zeusOrderId; with no
        // answer set, the "订单验证请求失败" toast follows.
        assertTrue(request(ORDER_RESULT + "?", true).contains("zeusOrderId="));
        toast("订单验证请求失败");
        assertEquals(64800, ZeusSDK.getInstance().getPayAmount());

        // Now the route answers with an empty sign, which yields "订单验证失败" instead.
        GameServerStub.put(ORDER_RESULT, UNSIGNED);
        TRPlatform.PurchaseItem(ITEM);
        toast("订单验证失败");
        // Neither refused purchase sends any message to Unity.
        assertEquals("", unity());
    }

    @Test
    public void restoredOrderIsCheckedAndRefusedWithoutValidSignature() throws Exception {
        GameServerStub.put(ORDER_RESULT, UNSIGNED);
        VivoUnionSDK.setTestPaid(true);
        TRPlatform.PurchaseItem(ITEM);
        // Asks for a restore check while the purchase above is still open.
        TRPlatform.checkPay();
        shadowOf(Looper.getMainLooper()).idle();
        // the pay screen is still open (the main clock stands): this check is the restore's
        assertTrue(request(ORDER_RESULT + "?", false).contains("zeusOrderId="));
        settle();
        // The unsigned answer to the restore check grants nothing to Unity either.
        assertEquals("", unity());
    }

    @Test
    public void signDataSortsAndSkipsEmptyValuesAndVerifyChecksTheSignature() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        params.put("c", "");
        params.put("0", null);
        // Keys are sorted, and the empty "c" and null "0" are left out.
        assertEquals("a=1&b=2", TRPlatform.getSignData(params));

        // A fresh 1024-bit RSA pair signs "a=1&b=2" with SHA1WithRSA; verify takes the signature
        // and the X.509 public key as Base64 text.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        Signature signer = Signature.getInstance("SHA1WithRSA");
        signer.initSign(pair.getPrivate());
        signer.update("a=1&b=2".getBytes(StandardCharsets.UTF_8));
        String sign = Base64.encodeToString(signer.sign(), Base64.DEFAULT);
        String key = Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT);
        assertTrue(TRPlatform.verify("a=1&b=2", sign, key));
        // Any change to the signed data must make verification fail.
        assertFalse(TRPlatform.verify("a=1&b=3", sign, key));
    }

    @Test
    public void switchesAndRemoteConfigComeFromTheServer() {
        assertTrue(TRPlatform.getSwichState("sw_share"));
        // A switch missing from the server answer reads as false.
        assertFalse(TRPlatform.getSwichState("sw_missing"));
        assertEquals(40, TRPlatform.GetZeusRemoteConfigInt("level_cap"));
        assertEquals("hi", TRPlatform.GetZeusRemoteConfigString("notice"));
    }

    @Test
    public void pagesPhoneRateMailAndStoreStartTheirScreens() throws Exception {
        TRPlatform.ShowPrivacyPolicyDetail();
        assertTrue(nextStarted().getDataString().endsWith("/policy/privacy.html"));
        TRPlatform.ShowUserProtocolDetail();
        assertTrue(nextStarted().getDataString().endsWith("/policy/user_protocol.html"));
        TRPlatform.ShowChildPrivacyPolicyDetail();
        assertTrue(nextStarted().getDataString().endsWith("/policy/child_privacy.html"));
        TRPlatform.ShowChildUserProtocolDetail();
        assertTrue(nextStarted().getDataString().endsWith("/policy/child_user_protocol.html"));
        TRPlatform.ShowMoreGame();
        assertTrue(nextStarted().getDataString().endsWith("/games/more.html"));
        TRPlatform.callTel();
        assertEquals("tel:000-0000-0000", nextStarted().getDataString());
        TRPlatform.ShowRate();
        assertEquals("market://details?id=tr.brisarex", nextStarted().getDataString());
        TRPlatform.sendEmailTo();
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());

        // The reward below arrives only after the activity is paused and resumed.
        TRPlatform.GotoMarket(true);
        TRPlatform.GotoMarket(false);
        assertEquals("market://details?id=tr.brisarex", nextStarted().getDataString());
        assertEquals("", unity());
        controller.pause().resume();
        assertEquals("Sdk.rateRewarde();", unity());
        // A second pause and resume adds no message, so the rate reward is given only once.
        controller.pause().resume();
        assertEquals("Sdk.rateRewarde();", unity());

        TRPlatform.ShowUserCenter();
        // The user center opens the channel's forum page.
        assertTrue(ShadowLog.getLogsForTag("VivoUnionSDK").toString().contains("[jumpTo] FORUM"));
    }

    @Test
    public void echoesInfoAndGameState() throws Exception {
        TRPlatform.FinishOffer(3);
        TRPlatform.FinishWatchGift();
        TRPlatform.FinishWatchVideo();
        // The finish calls reach Unity only through main-thread posts, which idle() runs in call
        // order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Sdk.onFinishOffer(3);Sdk.onFinishWatchGift();Sdk.onFinishWatchVideo();", unity());
        assertEquals("vivo", TRPlatform.GetChannel());
        assertEquals("tr.brisarex", TRPlatform.getPackageName());

        long before = ZeusSDK.getInstance().getPlayDuration();
        TRPlatform.SetPlayingGame(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        TRPlatform.SetPlayingGame(false);
        // Five seconds of main-looper time add exactly 5000 ms of play duration between the two
        // SetPlayingGame calls.
        assertEquals(before + 5000, ZeusSDK.getInstance().getPlayDuration());
        TRPlatform.sendGamingInfo(7, "Knight");
        assertTrue(request("roleLevel=7").contains("roleLevelName=Knight"));
    }

    @Test
    public void adStateAndBlockStopAnInterstitial() throws Exception {
        MyADPlatform.initAresAdSdk();
        TRPlatform.GetAdState();
        // After ad init, GetAdState reports mode 1 to Unity.
        assertEquals("FrameworkInit.onAdMod(1);", unity());
        final StringBuilder shown = new StringBuilder();
        // Records the scene of each interstitial that is actually shown.
        InterstitialAdManager.getInstance().setAdListener(new IAdListener() {
            public void onAdLoaded() { }
            public void onAdError(int code, String msg) { }
            public void onAdShow(AdPlatform platform, String scene) { shown.append(scene).append(';'); }
            public void onAdClick(AdPlatform platform, String scene) { }
            public void onAdClose(AdPlatform platform, String scene) { }
        });
        TRPlatform.SetBlockAd(true);
        TRPlatform.ShowInterstitial("home", false);
        settle();
        // While ads are blocked, ShowInterstitial shows nothing even after settling.
        assertEquals("", shown.toString());
        TRPlatform.SetBlockAd(false);
        TRPlatform.ShowInterstitialVideoAd("home");
        settle();
        // Once unblocked, ShowInterstitialVideoAd shows through the interstitial manager, for
        // scene "home".
        assertEquals("home;", shown.toString());
    }

    @Test
    public void rewardVideoLoadsAtInitAndItsRewardReachesUnity() throws Exception {
        assertFalse(TRPlatform.HasVideo("shop"));
        MyADPlatform.initAresAdSdk();
        settle();
        // The reward video is loaded by init alone, without a separate load call.
        assertTrue(TRPlatform.HasVideo("shop"));
        TRPlatform.ShowRewardAd("shop");
        settle();
        assertEquals("Sdk.onFinishWatchVideo();", unity());
    }

    @Test
    public void nativeAdShowsAtItsFixedPlaceAndHides() throws Exception {
        MyADPlatform.initAresAdSdk();
        // Nothing is cached right after init, before any settle.
        assertFalse(TRPlatform.HasNative("main"));
        TRPlatform.ShowNative("main", 10, 20, 600, 300);
        settle();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        ViewGroup box = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) box.getLayoutParams();
        // The box ends up at margins 500,120 with size 600x300, not at the 10,20 passed in; it is
        // the last child added to the content view.
        assertEquals("500,120,600,300", lp.leftMargin + "," + lp.topMargin + "," + lp.width + "," + lp.height);
        assertEquals(1, box.getChildCount());
        TRPlatform.HideNative();
        // HideNative empties the box at once, without waiting for the looper.
        assertEquals(0, box.getChildCount());
        settle();
        // After hiding, a new native ad is loaded and is ready once the looper has run.
        assertTrue(TRPlatform.HasNative("main"));
    }

    @Test
    public void exitDialogAsksAndTheExitAdShows() throws Exception {
        MyADPlatform.initAresAdSdk();
        settle();
        TRPlatform.ShowExitDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The exit dialog is showing with its confirmation message before any button is pressed.
        assertEquals("确定要退出游戏吗？", shadowOf(dialog).getMessage().toString());
        settle();
        // Showing the exit dialog also shows the full-screen video ad for scene "exit", which the
        // ads debug log records.
        assertTrue(ShadowLog.getLogsForTag(ZeusAdsDebugLog.class.getName()).toString().contains("[FULLSCREEN_VIDEO] show, scene=exit"));
    }
}
