/*
 * Posted to the main thread after the last task loads; like the failure notifier, it delivers both
 * lists and the log text once and then nulls the loader's listener.
 */
package com.zeus.ads.impl.interstitial;

class NotifyLoaderSuccessRunnable implements Runnable {

    final LoadTaskCallback callback;

     NotifyLoaderSuccessRunnable(LoadTaskCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.loader.callback != null) {
            callback.loader.callback.onLoadFinished(callback.loader.loadedInfos,
                    callback.loader.failedInfos, callback.loader.logBuilder.toString());
            callback.loader.callback = null;
        }
    }
}
