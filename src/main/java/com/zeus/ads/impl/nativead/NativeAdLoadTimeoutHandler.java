/*
 * Main-looper handler that turns message 9999, posted by NativeAdLoadTask.start, into a "load time
 * out" failure with code -1 for that task.
 */
package com.zeus.ads.impl.nativead;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

class NativeAdLoadTimeoutHandler extends Handler {
    final NativeAdLoadTask task;

    NativeAdLoadTimeoutHandler(NativeAdLoadTask task, Looper mainLooper) {
        super(mainLooper);
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 9999:
                LogUtils.e(NativeAdLoadTask.TAG, "[NativeAdLoadTask loadTimeOut] " + task.info);
                // Skipped when the task has already reported; clearing callback afterwards stops a
                // late ad response from reporting again.
                if (task.callback != null) {
                    task.callback.onLoadFailed(-1,
                            "load time out",
                            task.info);
                    task.callback = null;
                }
                break;
            default:
                break;
        }
    }
}
