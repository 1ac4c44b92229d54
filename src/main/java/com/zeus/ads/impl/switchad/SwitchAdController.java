/*
 * Keeps the global enabled flag that SwitchLifecycleListener checks before a switch-in ad, and
 * registers GameEventListener with ZeusEventManager. showAd shows or loads a fullscreen video on
 * the current activity for the given scene.
 */
package com.zeus.ads.impl.switchad;

import com.zeus.ads.impl.manager.AdManager;
import com.zeus.ads.impl.fullscreenvideo.FullScreenVideoManager;
import com.zeus.core.impl.ZeusEventManager;

public class SwitchAdController {

    static final String TAG = "com.zeus.ads.impl.b.c.h";

    public static boolean enabled = true;

    public static void register() {
        ZeusEventManager.getInstance().setOnZeusEventListener(new GameEventListener());
    }

    static void showAd(String scene) {
        FullScreenVideoManager.getInstance().showOrLoad(AdManager.getInstance().getActivity(), scene, true);
    }
}
