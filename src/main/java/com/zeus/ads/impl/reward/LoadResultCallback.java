/*
 * Receives the outcome of each RewardVideoAdLoadTask of one RewardVideoAdLoader. It records the
 * outcome in the loader's lists and log, then either starts the next queued task or finishes the
 * round.
 */
package com.zeus.ads.impl.reward;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

/**
 * Function: 加载回调
 */
class LoadResultCallback implements RewardVideoAdLoadTask.Callback {
    final RewardVideoAdLoader owner;

    LoadResultCallback(RewardVideoAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void onLoadFailed(int code, String msg, RewardVideoAdInfo info) {
        LogUtils.e(RewardVideoAdLoader.TAG, "[" + info.getPlatform().getValue() + " video ad failed] PlatCode=" + code + ",PlatMsg=" + msg);
        owner.resultLog.append("[").append(info.getPlatform().getValue()).append(",PlatCode=").append(code).append(",PlatMsg=").append(msg).append("]\n");
        owner.failedAds.add(info);
        // Tasks are polled from the queue before they start, so an empty queue means this was the
        // last task. The loader-wide timeout is cancelled and the results are delivered on the
        // main thread.
        if (owner.loadTasks.size() == 0) {
            owner.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new LoaderFailedTask(this));
        } else {
            // Loading runs in sequence, so a failure just moves on to the next ad in list order.
            owner.loadNext();
        }
    }

    @Override
    public void onLoadSucceeded(RewardVideoAdInfo info) {
        // A success does not end the round; the remaining queued ads are still loaded.
        owner.loadedAds.add(info);
        if (owner.loadTasks.size() == 0) {
            owner.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new LoaderCompleteTask(this));
        } else {
            owner.loadNext();
        }
    }
}
