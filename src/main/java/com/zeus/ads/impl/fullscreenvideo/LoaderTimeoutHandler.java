/*
 * A main-looper handler for the loader's 20 second overall timeout, message 8888. It reports the
 * successes and failures collected so far, then nulls the listener so the normal finish path
 * reports nothing. Tasks still running keep loading the rest of the queue.
 */
package com.zeus.ads.impl.fullscreenvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

class LoaderTimeoutHandler extends Handler {

    final FullScreenVideoAdLoader loader;

    LoaderTimeoutHandler(FullScreenVideoAdLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 8888) {
            LogUtils.e(FullScreenVideoAdLoader.TAG, "[FullScreenVideoAdLoader loadTimeOut] ");
            if (loader.listener != null) {
                loader.listener.onLoadFinished(loader.successList, loader.failedList, loader.resultBuilder.toString());
                loader.listener = null;
            }
        }
    }
}
