/*
 * Main-thread handler that fails a single RewardVideoAdLoadTask when its load does not finish in
 * time.
 */
package com.zeus.ads.impl.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

/**
 * Function: 加载超时任务
 */
class LoadTimeoutHandler extends Handler {
    final RewardVideoAdLoadTask owner;

    LoadTimeoutHandler(RewardVideoAdLoadTask owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // RewardVideoAdLoadTask.start posts message 9999 with a 10000 ms delay. Clearing listener
        // afterwards stops a late plugin callback from reporting the same task again.
        if (msg.what == 9999) {
            LogUtils.e(RewardVideoAdLoadTask.TAG, "[RewardVideoAdLoadTask loadTimeOut] " + owner.info);
            if (owner.listener != null) {
                owner.listener.onLoadFailed(-1, "load time out", owner.info);
                owner.listener = null;
            }
        }
    }
}
