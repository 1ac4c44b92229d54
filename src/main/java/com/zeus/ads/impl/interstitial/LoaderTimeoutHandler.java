/*
 * Ends a whole loader run after its 20 second timer by reporting whatever has loaded and failed so
 * far, with the collected log text, unless the run has already finished. Tasks still queued or
 * loading are not cancelled here.
 */
package com.zeus.ads.impl.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

class LoaderTimeoutHandler extends Handler {
    final InterstitialAdLoader loader;

    LoaderTimeoutHandler(InterstitialAdLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 8888) {
            LogUtils.e(InterstitialAdLoader.TAG, "[InterstitialAdLoader loadTimeOut] ");
            if (loader.callback != null) {
                loader.callback.onLoadFinished(
                        loader.loadedInfos,
                        loader.failedInfos,
                        loader.logBuilder.toString());
                // Nulling the listener makes the final notification, if it comes later, report
                // nothing.
                loader.callback = null;
            }
        }
    }
}
