/*
 * Runs a list of native ad loads one after another and reports success and failure lists plus a
 * text log to its listener. The constructor queues one NativeAdLoadTask per entry. start arms a
 * 20000 ms overall timeout and launches the first task, and LoadTaskCallbackAdapter calls loadNext
 * after each result until the queue drains. Whichever notifier fires first, a final runnable or
 * the overall timeout, nulls the listener, so it hears at most one report.
 */
package com.zeus.ads.impl.nativead;

import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NativeAdLoader {
    static final String TAG = "com.zeus.ads.impl.b.e.d.i";
    /**
     * 原生广告加载器结果回调接口
     */
    public interface NativeAdLoaderListener {
        /**
         * 加载完成
         * @param successList 加载成功的广告列表
         * @param failList    加载失败的广告列表
         * @param log         加载广告的日志信息
         */
        void onLoadFinished(List<NativeAdInfo> successList,
                            List<NativeAdInfo> failList,
                            String log);
    }

    /**
     * 原生广告列表
     */
    private List<NativeAdInfo> allAds = new ArrayList<>();
    /**
     * 成功加载的广告列表
     */
    List<NativeAdInfo> successList = new ArrayList<>();
    /**
     * 加载失败的广告列表
     */
    List<NativeAdInfo> failedList = new ArrayList<>();

    /**
     * 加载结果的日志信息
     */
    StringBuilder resultLog;
    /**
     * 加载任务队列
     */
    ConcurrentLinkedQueue<NativeAdLoadTask> taskQueue = new ConcurrentLinkedQueue<>();

    /**
     * 广告加载结果回调
     */
    NativeAdLoaderListener listener;
    /**
     * 超时处理
     */
    Handler timeoutHandler = new NativeAdLoaderTimeoutHandler(this, Looper.getMainLooper());

    public NativeAdLoader(List<NativeAdInfo> nativeAdList, NativeAdLoaderListener listener) {
        LogUtils.d(TAG, "[create NativeAdLoader] " + nativeAdList);
        resultLog = new StringBuilder();
        this.listener = listener;
        // With a null or empty list the queue stays empty, so start finishes at once and reports
        // two empty lists.
        if (nativeAdList != null && nativeAdList.size() > 0) {
            allAds.addAll(nativeAdList);
            taskQueue.clear();
            for (NativeAdInfo info : allAds) {
                NativeAdLoadTask task = new NativeAdLoadTask(info, new LoadTaskCallbackAdapter(this));
                taskQueue.offer(task);
            }
        }
    }

    final void loadNext() {
        // The task is removed before it starts, which lets the adapter read an empty queue as
        // meaning the current task was the last.
        NativeAdLoadTask task = taskQueue.poll();
        if (task != null) {
            task.start();
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyFinishRunnable(this));
        }
    }

    public void start() {
        timeoutHandler.sendEmptyMessageDelayed(
                8888, 20000L);
        loadNext();
    }
}
