/*
 * Posted to the main thread after the last task fails; hands the loader's lists and log text to
 * its finish listener and nulls it, so a timeout that follows reports nothing.
 */
package com.zeus.ads.impl.interstitial;

class NotifyLoaderFailedRunnable implements Runnable {
    final LoadTaskCallback callback;

     NotifyLoaderFailedRunnable(LoadTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.loader.callback != null) {
            callback.loader.callback.onLoadFinished(callback.loader.loadedInfos, callback.loader.failedInfos,
                    callback.loader.logBuilder.toString());
            callback.loader.callback = null;
        }
    }
}
