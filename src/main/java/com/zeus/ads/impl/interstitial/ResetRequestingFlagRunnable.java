/*
 * Clears the manager's requesting flag; being a Runnable, it can be handed to a thread or handler
 * to do so later.
 */
package com.zeus.ads.impl.interstitial;

class ResetRequestingFlagRunnable implements Runnable {
    final InterstitialAdManager owner;

    ResetRequestingFlagRunnable(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requesting = false;
    }
}
