/*
 * Fails a single load task after its 10 second timer with code -1 and message "load time out",
 * unless the task has already reported. Nulling the task's callback makes any late result from the
 * ad object be ignored.
 */
package com.zeus.ads.impl.interstitial;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

// Handler 加载超时回调
class LoadTimeoutHandler extends Handler {
    final InterstitialAdLoadTask loadTask;

    LoadTimeoutHandler(InterstitialAdLoadTask task, Looper looper) {
        super(looper);
        loadTask = task;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 9999) {
            LogUtils.e(InterstitialAdLoadTask.TAG, "[InterstitialAdLoadTask loadTimeOut] " + loadTask.adInfo);
            if (loadTask.callback != null) {
                loadTask.callback.onLoadFailed(-1, "load time out", loadTask.adInfo);
                loadTask.callback = null;
            }
        }
    }
}
