/*
 * Robolectric tests of ad analytics upload, the local ad event database, ZeusAds init, the tips
 * dialog activity and splash launch, with GameServerStub answering HTTP calls. Background work is
 * awaited with settle, and polling loops cap the number of settle passes so a test ends even when
 * nothing arrives.
 */
package com.zeus.ads.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.zeus.ads.api.ZeusAds;
import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.splash.ISplashAdListener;
import com.zeus.ads.impl.analytics.api.ZeusAdsAnalytics;
import com.zeus.ads.impl.analytics.api.entity.AdsEventInfo;
import com.zeus.ads.impl.api.activity.ZeusAdsDialogActivity;
import com.zeus.ads.impl.api.activity.ZeusSplashAdActivity;
import com.zeus.ads.impl.database.AdEventDatabase;
import com.zeus.ads.impl.database.model.AdEventModel;
import com.zeus.ads.impl.manager.AdManager;
import com.zeus.ads.impl.splash.SplashAdManager;
import com.zeus.ads.impl.support.DialogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import gameserver.GameServerStub;

/** The ad events, the event database and the module's screens, as the app's start joins them. */
@RunWith(RobolectricTestRunner.class)
public class AdEventsAndScreensTest {

    /**
     * The 20 ms real sleep lets worker threads progress; idleFor then runs main-looper tasks due
     * within 100 ms of virtual time.
     */
    private static void settle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Only the name varies between events; the upload assertion expects these fields as
     * adScene=home, adType=rewardInterstitial and adPlat=vivo_ad.
     */
    private static AdsEventInfo event(String name) {
        AdsEventInfo info = new AdsEventInfo();
        info.eventName = name;
        info.scene = "home";
        info.adType = AdType.INTERSTITIAL;
        info.isReward = true;
        info.adPlat = AdPlatform.VIVO_AD;
        return info;
    }

    @Test
    public void whitelistedAdEventReachesTheServerRenamedOthersDoNot() throws Exception {
        GameServerStub.start();
        GameServerStub.clear();
        ZeusAdsAnalytics.adEvent(event("my_own_event"));
        // sdk_request_ad must reach the server renamed sdk_req_ad, while my_own_event must never
        // be sent.
        ZeusAdsAnalytics.adEvent(event("sdk_request_ad"));
        String line = "";
        // Up to 300 settle passes, keeping the request that carries the renamed event; the
        // trailing & keeps a longer event name from matching.
        for (int i = 0; i < 300 && line.isEmpty(); i++) {
            settle();
            for (String request : GameServerStub.requests()) {
                line = request.contains("adEvent=sdk_req_ad&") ? request : line;
            }
        }
        // On timeout line stays empty, so this assertion fails with an empty message.
        assertTrue(line, line.startsWith("/api/client/v1/direct/analytics/ad?appKey="));
        assertTrue(line, line.contains("adScene=home&adType=rewardInterstitial&adPlat=vivo_ad"));
        assertFalse(GameServerStub.requests().toString().contains("my_own_event"));
    }

    @Test
    public void eventDatabaseInsertsQueriesNewestFirstAndDeletes() {
        AdEventDatabase db = AdEventDatabase.getInstance();
        // Timestamps 100 s ahead sort in front of any rows already stored, so the newest-first
        // query returns exactly these two.
        long time = System.currentTimeMillis() + 100000;
        // Runs for t = time and t = time + 1, inserting two rows.
        for (long t = time; t <= time + 1; t++) {
            AdEventModel model = new AdEventModel();
            model.setAdEvent("show");
            model.setAdPlatform("vivo_ad");
            model.setAdType(AdType.NATIVE_ICON.getValue());
            model.setTimestamp(t);
            assertTrue(db.insertEvent(model));
        }
        // Filtered by type and event with a limit of 2; newest first puts time + 1 at index 0.
        List<AdEventModel> rows = db.queryEvents(AdType.NATIVE_ICON.getValue(), "show", 2);
        assertEquals(time + 1, rows.get(0).getTimestamp());
        assertEquals(time, rows.get(1).getTimestamp());
        db.deleteEvent(rows.get(0));
        // With the newest row deleted, a limit of 1 now returns the older one.
        assertEquals(time, db.queryEvents(AdType.NATIVE_ICON.getValue(), "show", 1).get(0).getTimestamp());
    }

    @Test
    public void initHandsOnTheActivityAndToastsTheMissingLibraries() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ZeusAds.getInstance().init(activity);
        settle();
        // init must keep the very activity it was given.
        assertSame(activity, AdManager.getInstance().getActivity());
        String toast = ShadowToast.getTextOfLatestToast();
        // Only the latest toast text is checked, for both library names.
        assertTrue(toast, toast.contains("appcompat") && toast.contains("recyclerview"));
    }

    @Test
    public void tipsDialogActivityShowsTheDialogAndItsButtonClosesBoth() throws Exception {
        // The dialog is hosted by a started ZeusAdsDialogActivity; Robolectric only records
        // started activities, so the test builds it from the captured intent.
        DialogUtils.showDialogOnMainThread();
        settle();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(ZeusAdsDialogActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Resolved by name through getIdentifier; a 0 id would make findViewById return null and
        // the test fail on the next line.
        TextView button = dialog.findViewById(activity.getResources().getIdentifier("zeus_ads_tips_btn", "id", activity.getPackageName()));
        assertEquals("确  定", button.getText().toString());
        // One click must both dismiss the dialog and finish its host activity.
        button.performClick();
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void launchSplashNeedsASceneAndStartsTheSplashActivityWithIt() {
        final List<String> seen = new ArrayList<>();
        // Only errors are recorded, so the list shows what launchSplash refused.
        SplashAdManager.getInstance().setAdListener(new ISplashAdListener() {
            public void onAdLoaded() { }
            public void onAdError(int code, String msg) { seen.add(code + " " + msg); }
            public void onAdShow(AdPlatform p, String scene) { }
            public void onAdClick(AdPlatform p, String scene) { }
            public void onAdClose(AdPlatform p, String scene) { }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A null scene is refused at once with code 1202; had it started an activity, the next
        // captured intent would lack the home extra.
        SplashAdManager.getInstance().launchSplash(activity, null);
        assertEquals("[1202 scene is null.]", seen.toString());
        SplashAdManager.getInstance().launchSplash(activity, "home");
        // The scene reaches the splash activity as the EXTRA_SPLASH_SCENE string extra.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ZeusSplashAdActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("home", intent.getStringExtra("EXTRA_SPLASH_SCENE"));
        // no consent yet, so the vivo ad plugin is not started: the splash fails and its screen ends
        assertTrue(Robolectric.buildActivity(ZeusSplashAdActivity.class, intent).setup().get().isFinishing());
    }
}
