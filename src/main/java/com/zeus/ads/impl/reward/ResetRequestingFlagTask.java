package com.zeus.ads.impl.reward;

/**
 * Function: 重置请求中标记
 */
class ResetLoadingFlagTask implements Runnable {
    final RewardVideoManager owner;

    ResetLoadingFlagTask(RewardVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.requesting = false;
    }
}
