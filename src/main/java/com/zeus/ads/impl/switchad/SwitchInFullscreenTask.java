/*
 * Delayed fallback of tryShowSwitchAd that shows or loads a fullscreen video for the "switchin"
 * scene.
 */
package com.zeus.ads.impl.switchad;

import com.zeus.log.api.LogUtils;

class SwitchInFullscreenTask implements Runnable {
    @Override
    public void run() {
        LogUtils.d(SwitchAdManager.TAG, "[switch in, show fullscreen ad] ");
        SwitchAdManager.showFullscreenAd("switchin");
    }
}
