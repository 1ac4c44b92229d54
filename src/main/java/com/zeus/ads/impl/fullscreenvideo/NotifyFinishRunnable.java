/*
 * Posted to the main thread when loadNext finds the queue empty, as happens with no candidates. It
 * reports the lists once, unless the timeout already did.
 */
package com.zeus.ads.impl.fullscreenvideo;

class NotifyFinishRunnable implements Runnable {

    final FullScreenVideoAdLoader loader;

    NotifyFinishRunnable(FullScreenVideoAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.listener != null) {
            loader.listener.onLoadFinished(loader.successList, loader.failedList, loader.resultBuilder.toString());
            loader.listener = null;
        }
    }
}
