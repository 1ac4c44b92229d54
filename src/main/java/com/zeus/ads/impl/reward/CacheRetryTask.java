/*
 * Runs after the delay computed by RestartGapTask and restarts the manager's reload timer.
 */
package com.zeus.ads.impl.reward;

/**
 * Function: 重试广告缓存
 */
class CacheRetryTask implements Runnable {
    final RestartGapTask owner;

    CacheRetryTask(RestartGapTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.resetReloadTimer();
    }
}
