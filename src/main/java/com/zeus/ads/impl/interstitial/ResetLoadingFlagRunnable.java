package com.zeus.ads.impl.interstitial;

class ResetLoadingFlagRunnable implements Runnable {
    final InterstitialAdManager owner;

    ResetLoadingFlagRunnable(InterstitialAdManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only clears owner.requesting; loading and adReady are left as they are.
        owner.requesting = false;
    }
}
