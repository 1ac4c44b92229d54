/*
 * Records each task result in the loader and either starts the next queued task or, when none
 * remain, cancels the loader timeout and posts the final notification to the main thread. A
 * success does not stop the run. For infos A, B, C where A fails, B loads and C fails: after A two
 * remain, so B starts; after B one remains, so C starts; after C none remain, so the listener gets
 * loaded [B] and failed [A, C].
 */
package com.zeus.ads.impl.interstitial;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

// 广告加载任务回调
class LoadTaskCallback implements InterstitialAdLoadTask.LoadCallback {
    final InterstitialAdLoader loader;

    LoadTaskCallback(InterstitialAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadFailed(int code, String msg, InterstitialAdInfo info) {
        LogUtils.e(InterstitialAdLoader.TAG, "[" + info.getAdPlatform().getValue()
                + " interstitial ad failed] PlatCode=" + code + ",PlatMsg=" + msg);
        loader.logBuilder.append("[").append(info.getAdPlatform().getValue())
                .append(",PlatCode=").append(code).append(",PlatMsg=").append(msg).append("]\n");
        loader.failedInfos.add(info);
        if (loader.loadTasks.size() == 0) {
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyLoaderFailedRunnable(this));
        } else {
            loader.loadNext();
        }
    }

    @Override
    public void onLoadSuccess(InterstitialAdInfo info) {
        loader.loadedInfos.add(info);
        if (loader.loadTasks.size() == 0) {
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyLoaderSuccessRunnable(this));
        } else {
            loader.loadNext();
        }
    }
}
