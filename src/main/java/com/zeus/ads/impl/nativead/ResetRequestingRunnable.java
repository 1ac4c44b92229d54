/*
 * Clears the manager's requesting flag; as a Runnable it can be posted to run later.
 */
package com.zeus.ads.impl.nativead;

class ResetRequestingRunnable implements Runnable {
    final NativeAdManager manager;

    ResetRequestingRunnable(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requesting = false;
    }
}
