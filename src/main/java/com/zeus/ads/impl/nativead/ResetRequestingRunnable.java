package com.zeus.ads.impl.nativead;

/**
 * Clears the manager's requesting flag, intended to be posted as a Runnable.
 */
class ResetLoadingRunnable implements Runnable {
    final NativeAdManager manager;

    ResetLoadingRunnable(NativeAdManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.requesting = false;
    }
}
