/*
 * Advances FullScreenVideoAdLoader after each task result by recording the candidate in
 * successList or failedList. It then either loads the next queued task or, when the queue is
 * empty, cancels the overall timeout and posts the final report to the main thread. Each failure
 * also appends a line to the loader's message.
 */
package com.zeus.ads.impl.fullscreenvideo;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

class LoaderTaskListener implements FullScreenVideoAdLoadTask.LoadTaskListener {

    final FullScreenVideoAdLoader loader;

    LoaderTaskListener(FullScreenVideoAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onLoadFailed(int code, String msg, FullScreenVideoAdInfo info) {
        LogUtils.e(FullScreenVideoAdLoader.TAG, "[" + info.getAdPlatform().getValue() + " fullscreen video ad failed] PlatCode=" + code + ",PlatMsg=" + msg);
        // Each failure adds one line. For example, a timeout gives "[<platform
        // value>,PlatCode=-1,PlatMsg=load time out]" followed by a newline.
        loader.resultBuilder.append("[")
                .append(info.getAdPlatform().getValue())
                .append(",PlatCode=")
                .append(code)
                .append(",PlatMsg=")
                .append(msg)
                .append("]")
                .append("\n");
        loader.failedList.add(info);
        // loadNext polls a task before loading it, so an empty queue here means this result came
        // from the last task.
        if (loader.taskQueue.size() == 0) {
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyFailureRunnable(this));
        } else {
            loader.loadNext();
        }
    }

    @Override
    public void onLoadSuccess(FullScreenVideoAdInfo info) {
        loader.successList.add(info);
        if (loader.taskQueue.size() == 0) {
            loader.timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifySuccessRunnable(this));
        } else {
            loader.loadNext();
        }
    }
}
