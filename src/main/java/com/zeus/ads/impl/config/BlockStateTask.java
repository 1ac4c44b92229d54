/*
 * When run, writes the two block flags passed to setBlockAd into ZeusCache under the same keys
 * that loadBlockConfig reads. The values are captured at construction, so each posted task writes
 * the state of its own call.
 */
package com.zeus.ads.impl.config;

import com.zeus.core.impl.cache.ZeusCache;

class BlockStateTask implements Runnable {

    final boolean blockNormalAd;
    final boolean blockSplashAd;

    BlockStateTask(boolean blockNormalAd, boolean blockSplashAd) {
        this.blockNormalAd = blockNormalAd;
        this.blockSplashAd = blockSplashAd;
    }

    @Override
    public void run() {
        ZeusCache.getInstance().saveBoolean("ads_block_normal_ad", blockNormalAd);
        ZeusCache.getInstance().saveBoolean("ads_block_splash_ad", blockSplashAd);
    }

}
