package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.log.api.LogUtils;

import java.util.List;

/**
 * Result of a background preload. A success resets the manager's preload attempt count. Repeated
 * failures can stop the preload timer.
 */
class PreloadLoaderCallback implements FullScreenVideoAdLoader.LoaderListener {

    final PreloadTimerTask task;

    PreloadLoaderCallback(PreloadTimerTask task) {
        this.task = task;
    }

    @Override
    public void onLoadFinished(List<FullScreenVideoAdInfo> successList, List<FullScreenVideoAdInfo> failedList, String msg) {
        LogUtils.d(FullScreenVideoManager.TAG, "[请求缓存全屏视频广告结束] successList=" + successList + ", failedList=" + failedList + ", msg=" + msg);
        if (successList != null && successList.size() > 0) {
            task.manager.preloadAttemptCount = 0;
        } else {
            // Timer task runs increment preloadAttemptCount before each attempt, so the timer stops
            // after the fourth failed attempt in a row, once preloadAttemptCount reaches 4, while
            // nothing is ready.
            if (!task.manager.isReady() && task.manager.preloadAttemptCount >= 4) {
                task.manager.cancelTimer();
            }
        }
    }
}
