/*
 * Main-thread handler that ends a whole RewardVideoAdLoader round when the round runs too long.
 */
package com.zeus.ads.impl.reward;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zeus.log.api.LogUtils;

/**
 * Function: 加载激励视频广告的超时任务
 */
class LoaderTimeoutHandler extends Handler {
    final RewardVideoAdLoader owner;

    LoaderTimeoutHandler(RewardVideoAdLoader owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        // RewardVideoAdLoader.start posts message 8888 with a 20000 ms delay. The callback then
        // gets whatever has loaded or failed so far, and clearing it keeps later task results from
        // reporting again.
        if (msg.what == 8888) {
            LogUtils.e(RewardVideoAdLoader.TAG, "[RewardVideoAdLoader loadTimeOut] ");
            if (owner.callback != null) {
                owner.callback.onLoadComplete(owner.loadedAds, owner.failedAds, owner.resultLog.toString());
                owner.callback = null;
            }
        }
    }
}
