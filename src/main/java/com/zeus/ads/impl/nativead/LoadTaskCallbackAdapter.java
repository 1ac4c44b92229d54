/*
 * Receives each single-ad load result for a NativeAdLoader and records it in the loader's success
 * or failure list. While tasks remain it starts the next one. After the last result it cancels the
 * loader's overall timeout and hands the final report to ZeusSDK's runOnMainThread. Loading is
 * strictly sequential: one task runs at a time, and each queued task runs in turn even after a
 * success.
 */
package com.zeus.ads.impl.nativead;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

class LoadTaskCallbackAdapter implements NativeAdLoadTask.LoadTaskCallback {
    final NativeAdLoader loader;

    LoadTaskCallbackAdapter(NativeAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoaded(NativeAdInfo info) {
        loader.successList.add(info);
        // loadNext polls the current task off the queue before starting it, so a size of zero here
        // means this result came from the last task.
        if (loader.taskQueue.size() == 0) {
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyLoadedRunnable(this));
        } else {
            loader.loadNext();
        }
    }

    @Override
    public void onLoadFailed(int errorCode, String msg, NativeAdInfo info) {
        // A task started with null info reaches this point with null, so it has no platform name.
        String platform = info != null ? info.getPlatform().getValue() : null;
        LogUtils.e(NativeAdLoader.TAG, "[" + platform + " native ad failed] " +
                "PlatCode=" + errorCode + ",PlatMsg=" + msg);
        loader.resultLog.append("[").append(platform).append(",")
                .append("PlatCode=").append(errorCode).append(",")
                .append("PlatMsg=").append(msg).append("]\n");
        // info can be null when a task was created with null info, so the failure list may hold
        // null entries.
        loader.failedList.add(info);
        if (loader.taskQueue.size() == 0) {
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyFailedRunnable(this));
        } else {
            loader.loadNext();
        }
    }
}
