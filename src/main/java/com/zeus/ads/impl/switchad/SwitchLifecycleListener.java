/*
 * onStop records a trip to the background, onResume decides whether to show the switch-in ad, and
 * onConfigurationChanged finishes a resume that was waiting for landscape.
 */
package com.zeus.ads.impl.switchad;

import android.content.res.Configuration;

import com.zeus.ads.impl.manager.AdManager;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.lifecycle.ActivityLifecycleAdapter;

class SwitchLifecycleListener extends ActivityLifecycleAdapter {
    SwitchLifecycleListener() {
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        // Shows the ad at once when the pending landscape switch arrives. switchPending is cleared
        // on any configuration change, so a later ResumeSwitchTask then does nothing.
        if (ZeusSDK.getInstance().isLandscapeGame() && configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && SwitchAdManager.switchPending) {
            SwitchAdManager.tryShowSwitchAd();
        }
        SwitchAdManager.switchPending = false;
    }

    @Override
    public void onResume() {
        if (SwitchAdManager.wasStopped && !SwitchAdManager.suppressed && SwitchAdController.enabled && !ZeusSDK.getInstance().isNeedPackage()) {
            // In portrait, waits up to 1000 ms for the switch to landscape before showing.
            if (ZeusSDK.getInstance().isLandscapeGame() && AdManager.getInstance().getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                SwitchAdManager.switchPending = true;
                ZeusSDK.getInstance().runOnMainThread(new ResumeSwitchTask(this), 1000);
            } else {
                SwitchAdManager.tryShowSwitchAd();
            }
        }
        // Resets after every resume, so each trip to the background counts once, and suppression
        // or disabling lasts for a single resume.
        SwitchAdManager.wasStopped = false;
        SwitchAdManager.suppressed = false;
        SwitchAdController.enabled = true;
    }

    @Override
    public void onStop() {
        SwitchAdManager.wasStopped = true;
        SwitchAdManager.lastStopTime = System.currentTimeMillis();
        // A stop that happens while suppressed or disabled is not counted.
        if (SwitchAdManager.suppressed || !SwitchAdController.enabled) {
            SwitchAdManager.wasStopped = false;
        }
    }
}
