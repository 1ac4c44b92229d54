/*
 * Delivers a loader's collected results on the main thread when loadNext finds the queue empty,
 * for example when the ad list produced no tasks.
 */
package com.zeus.ads.impl.reward;

/**
 * Function: 加载激励视频广告结束
 */
class LoaderFinishTask implements Runnable {
    final RewardVideoAdLoader owner;

    LoaderFinishTask(RewardVideoAdLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.callback != null) {
            owner.callback.onLoadComplete(owner.loadedAds, owner.failedAds, owner.resultLog.toString());
            // Set to null so the results are delivered only once.
            owner.callback = null;
        }
    }
}
