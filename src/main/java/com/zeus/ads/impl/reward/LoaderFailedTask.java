/*
 * Main-thread task posted when a loader's last task failed. It delivers the same three results as
 * a successful finish and leaves it to the callback to check for successes.
 */
package com.zeus.ads.impl.reward;

/**
 * Function: 加载激励视频广告失败
 */
class LoaderFailedTask implements Runnable {
    final LoadResultCallback owner;

    LoaderFailedTask(LoadResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.callback != null) {
            owner.owner.callback.onLoadComplete(owner.owner.loadedAds, owner.owner.failedAds, owner.owner.resultLog.toString());
            // Clearing the callback stops the loader timeout from delivering a second result.
            owner.owner.callback = null;
        }
    }
}
