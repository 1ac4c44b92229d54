package tr.brisarex;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.unity3d.player.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import gameserver.GameServerStub;

/**
 * The start: does Unity's part and no more. Starts the game's server stand-in, launches the app,
 * accepts the privacy policy, starts the ads, shows a reward video, a native ad and an
 * interstitial, buys an item, and prints what came back to Unity and the toasts.
 * Run alone: mvn -B -q test -Dtest=UnityBridgeExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityBridgeExample {
    /**
     * Counts of Unity log lines and toasts already printed, so each results() prints only what the
     * latest call added.
     */
    private int unitySeen;
    private int toastsSeen;

    @Test
    public void playAsUnity() throws Exception {
        GameServerStub.start();
        // The auth path answers code 0 with an empty data object.
        GameServerStub.put("/api/client/v1/direct/sdk/auth", "{\"code\":0,\"data\":{}}");

        // setup() runs create, start and resume; the stub's onCreate sets
        // UnityPlayer.currentActivity before any call below.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        call("TRPlatform.ShowPrivacyPolicy(), then the player taps 同意");
        TRPlatform.ShowPrivacyPolicy();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        results();
        call("MyADPlatform.initAresAdSdk()");
        MyADPlatform.initAresAdSdk();
        results();
        call("TRPlatform.ShowRewardAd(\"double_reward\")");
        TRPlatform.ShowRewardAd("double_reward");
        results();
        call("TRPlatform.ShowNative(\"main_menu\", 0, 0, 600, 300)");
        TRPlatform.ShowNative("main_menu", 0, 0, 600, 300);
        results();
        call("TRPlatform.ShowInterstitial(\"level_end\", false)");
        TRPlatform.ShowInterstitial("level_end", false);
        results();
        call("TRPlatform.PurchaseItem(gem_pack at 648.00); the billing stand-in answers unpaid");
        // iapPriceCN is in hundredths: 64800 / 100 = 648.00, the price in the line printed above.
        TRPlatform.PurchaseItem("{\"iapPriceCN\":64800,\"iapProductId\":\"gem_pack\",\"iapName\":\"Gems\",\"iapInforKey\":\"6480 gems\"}");
        results();
    }

    private static void call(String call) {
        System.out.println("== Unity calls " + call);
    }

    /** Lets the app's posts and server answers run, then prints what Unity got and the toasts. */
    private void results() throws InterruptedException {
        // Each round waits 40 ms of real time for background threads, then advances the main
        // looper 400 ms; 25 rounds give 1 s real and 10 s of looper time.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(40);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        }
        List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
        for (; unitySeen < unity.size(); unitySeen++) {
            System.out.println("   -> Unity  " + unity.get(unitySeen).msg);
        }
        // Only the newest toast text is printed; if one call showed several toasts, the earlier
        // ones are counted but not printed.
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("   -> Toast  " + ShadowToast.getTextOfLatestToast());
        }
    }
}
