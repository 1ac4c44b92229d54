/*
 * Posted to the main thread when the last queued task succeeds. It reports both lists once and is
 * skipped if the timeout already cleared the loader's listener.
 */
package com.zeus.ads.impl.fullscreenvideo;

class NotifySuccessRunnable implements Runnable {

    final LoaderTaskListener callback;

    NotifySuccessRunnable(LoaderTaskListener callback) {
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
