/*
 * Restarts the manager's reload timer when run; it holds no state besides the manager.
 */
package com.zeus.ads.impl.reward;

/**
 * Function: 重置重新加载计时
 */
class LoaderRetryTask implements Runnable {
    final RewardVideoManager owner;

    LoaderRetryTask(RewardVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.resetReloadTimer();
    }
}
