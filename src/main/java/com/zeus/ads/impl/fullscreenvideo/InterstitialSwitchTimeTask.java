/*
 * Runs after an interstitial ad is shown. When the shown scene is "switchin", it stores the
 * current time in milliseconds under the preference key show_switch_ad_time. Any other scene,
 * including null, writes nothing.
 */
package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.ads.api.utils.SPUtils;
import com.zeus.ads.impl.manager.AdManager;

class InterstitialSwitchTimeTask implements Runnable {
    final InterstitialAdListenerProxy proxy;
    final String scene;
    InterstitialSwitchTimeTask(InterstitialAdListenerProxy proxy, String scene) {
        this.proxy = proxy;
        this.scene = scene;
    }
    @Override
    public void run() {
        if ("switchin".equals(scene)) {
            SPUtils.saveLong(AdManager.getInstance().getContext(), "show_switch_ad_time", System.currentTimeMillis());
        }
    }
}
