/*
 * Decides which ad to show when the app comes back to the foreground. It shares static flags with
 * SwitchLifecycleListener and ResumeSwitchTask: wasStopped is set by onStop, suppressed by
 * suppressNextSwitch, switchPending while waiting for landscape, and lastStopTime.
 * registerListeners must run for any of this to happen, because it posts DailyResetTask and
 * attaches the lifecycle listener.
 */
package com.zeus.ads.impl.switchad;

import android.app.Activity;
import android.content.Intent;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.utils.SPUtils;
import com.zeus.ads.impl.api.activity.ZeusSplashAdActivity;
import com.zeus.ads.impl.manager.AdManager;
import com.zeus.ads.impl.fullscreenvideo.FullScreenVideoManager;
import com.zeus.ads.impl.config.AdSceneConfigs;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.core.impl.ActivityLifecycleManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

public class SwitchAdManager {

    static final String TAG = "com.zeus.ads.impl.b.c.e";

    static boolean wasStopped = false;
    static boolean switchPending = false;
    static boolean suppressed = false;
    static long lastStopTime;

    static void showFullscreenAd(String scene) {
        FullScreenVideoManager.getInstance().showOrLoad(AdManager.getInstance().getActivity(), scene, true);
    }

    public static void registerListeners() {
        HandlerManager.getInstance().post(new DailyResetTask());
        ActivityLifecycleManager.getInstance().addActivityLifecycleListener(new SwitchLifecycleListener());
    }

    /**
     * Also clears wasStopped, so a stop that is already recorded does not trigger an ad. onResume
     * clears suppressed again, so it covers one resume.
     */
    public static void suppressNextSwitch() {
        suppressed = true;
        wasStopped = false;
    }

    static void tryShowSwitchAd() {
        long now = System.currentTimeMillis();
        int showTimes = SPUtils.getInt(AdManager.getInstance().getContext(), "switch_ad_splash_times");
        LogUtils.d(TAG, "[switch in, call show ad] " + showTimes);
        // Enforces a 30 s gap after the saved "show_switch_ad_time". For example, a saved 100000
        // and a now of 125000 give 25000, which is at most 30000, so no ad is shown. showTimes is
        // only logged.
        if (now - SPUtils.getLong(AdManager.getInstance().getContext(), "show_switch_ad_time") <= 30000L) {
            LogUtils.w(TAG, "[switch in, 间隔少于] 30秒");
            return;
        }
        Activity activity = AdManager.getInstance().getActivity();
        // The splash activity is used only when an activity exists, the app stayed in the
        // background more than 30 s and the scene config allows "switchin". For example, a stop at
        // 10000 and a now of 35000 give 25000, so the code takes the fullscreen path instead.
        if (activity != null && now - lastStopTime > 30000L && AdSceneConfigs.canShowScene(AdType.SPLASH, "switchin")) {
            LogUtils.d(TAG, "[switch in, show splash ad] ");
            try {
                Intent intent = new Intent(activity, ZeusSplashAdActivity.class);
                intent.putExtra("EXTRA_SPLASH_SCENE", "switchin");
                activity.startActivity(intent);
                return;
            } catch (Exception e) {
                // When the splash activity fails to start, the method returns without falling back
                // to the fullscreen ad.
                LogUtils.w(TAG, "[switch in, show splash ad failed] " + e.getMessage());
                return;
            }
        }
        // Any other case shows the fullscreen ad after 500 ms.
        ZeusSDK.getInstance().runOnMainThread(new SwitchInFullscreenTask(), 500L);
    }
}
