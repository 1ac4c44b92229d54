/*
 * Delivers the loader's final loaded and failed lists and its accumulated log text to the finish
 * listener, then nulls the listener so a later timeout or notification cannot report a second
 * time.
 */
package com.zeus.ads.impl.interstitial;

class FinishLoaderRunnable implements Runnable {
    final InterstitialAdLoader loader;

    FinishLoaderRunnable(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.callback != null) {
            loader.callback.onLoadFinished(loader.loadedInfos, loader.failedInfos, loader.logBuilder.toString());
            loader.callback = null;
        }
    }
}
