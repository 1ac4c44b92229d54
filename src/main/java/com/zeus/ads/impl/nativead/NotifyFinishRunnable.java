/*
 * Posted by loadNext when the queue is empty. It delivers the loader's report unless the timeout
 * or another runnable already did, then clears listener.
 */
package com.zeus.ads.impl.nativead;

class NotifyFinishRunnable implements Runnable {
    final NativeAdLoader loader;

    NotifyFinishRunnable(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onLoadFinished(loader.successList, loader.failedList, loader.resultLog.toString());
            loader.listener = null;
        }
    }
}
