/*
 * Clears the manager's requesting flag when run. CacheRefreshTask can then cache again if nothing
 * else blocks it.
 */
package com.zeus.ads.impl.reward;

/**
 * Function: 重置请求中标记
 */
class ResetRequestingFlagTask implements Runnable {
    final RewardVideoManager owner;

    ResetRequestingFlagTask(RewardVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requesting = false;
    }
}
