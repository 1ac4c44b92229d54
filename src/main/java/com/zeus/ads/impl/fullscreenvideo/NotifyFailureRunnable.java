/*
 * Posted to the main thread when the last queued task fails. It reports both lists, so the
 * receiver still sees earlier successes, and it does nothing if the timeout already reported.
 */
package com.zeus.ads.impl.fullscreenvideo;

class NotifyFailureRunnable implements Runnable {

    final LoaderTaskListener callback;

    NotifyFailureRunnable(LoaderTaskListener callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.loader.listener != null) {
            callback.loader.listener.onLoadFinished(callback.loader.successList, callback.loader.failedList, callback.loader.resultBuilder.toString());
            callback.loader.listener = null;
        }
    }
}
