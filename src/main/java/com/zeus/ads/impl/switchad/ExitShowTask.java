/*
 * Delayed step of the game-exit event: it shows or loads the "exit" fullscreen video, unless
 * ZeusSDK reports isNeedPackage.
 */
package com.zeus.ads.impl.switchad;

import com.zeus.core.impl.ZeusSDK;

class ExitShowTask implements Runnable {
    final GameEventListener owner;

    ExitShowTask(GameEventListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (!ZeusSDK.getInstance().isNeedPackage()) {
            SwitchAdController.showAd("exit");
        }
    }
}
