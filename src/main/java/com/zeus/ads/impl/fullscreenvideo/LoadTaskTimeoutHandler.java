/*
 * A main-looper handler that turns message 9999, posted by FullScreenVideoAdLoadTask.load ten
 * seconds earlier, into a "load time out" failure with code -1. The task's listener is nulled
 * after any report, so this does nothing if the task already finished. A result that arrives after
 * the timeout is ignored.
 */
package com.zeus.ads.impl.fullscreenvideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

class LoadTaskTimeoutHandler extends Handler {
    final FullScreenVideoAdLoadTask loadTask;

    LoadTaskTimeoutHandler(FullScreenVideoAdLoadTask loadTask, Looper looper) {
        super(looper);
        this.loadTask = loadTask;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9999) {
            LogUtils.e(FullScreenVideoAdLoadTask.TAG, "[FullScreenVideoAdLoadTask loadTimeOut] " + loadTask.info);
            if (loadTask.listener != null) {
                loadTask.listener.onLoadFailed(-1, "load time out", loadTask.info);
                loadTask.listener = null;
            }
        }
    }
}
