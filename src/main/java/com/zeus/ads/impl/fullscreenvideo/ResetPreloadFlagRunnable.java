/*
 * Clears the manager's requestThrottled flag, so PreloadTimerTask can start preloads again on its
 * next run.
 */
package com.zeus.ads.impl.fullscreenvideo;

class ResetPreloadFlagRunnable implements Runnable {

    final FullScreenVideoManager manager;

    ResetPreloadFlagRunnable(FullScreenVideoManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requestThrottled = false;
    }
}
