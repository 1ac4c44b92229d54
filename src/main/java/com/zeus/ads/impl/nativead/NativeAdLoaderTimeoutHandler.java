/*
 * Main-looper handler that reacts to message 8888 from NativeAdLoader.start. It reports whatever
 * has finished so far to the loader's listener and then clears the listener.
 */
package com.zeus.ads.impl.nativead;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

class NativeAdLoaderTimeoutHandler extends Handler {
    final NativeAdLoader loader;

    NativeAdLoaderTimeoutHandler(NativeAdLoader loader, Looper mainLooper) {
        super(mainLooper);
        this.loader = loader;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 8888:
                LogUtils.e(NativeAdLoader.TAG, "[NativeAdLoader loadTimeOut] ");
                if (loader.listener != null) {
                    // Tasks still running keep going, but with the listener gone their eventual
                    // final report is dropped.
                    loader.listener.onLoadFinished(loader.successList, loader.failedList, loader.resultLog.toString());
                    loader.listener = null;
                }
                break;
            default:
                break;
        }
    }
}
