/*
 * Loads a list of reward-video slots one after another and reports once to a LoadCallback with the
 * loaded list, the failed list and a text log. The constructor drops slots without an ad object
 * and queues one RewardVideoAdLoadTask for each remaining slot. start arms a 20-second overall
 * timeout and starts the queue. Each task's LoadResultCallback adds its result to the shared lists
 * and calls loadNext until the queue is empty.
 */
package com.zeus.ads.impl.reward;

import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Function: 激励视频广告加载类(可调用多家SDK)
 */
public class RewardVideoAdLoader {
    static final String TAG = "com.zeus.ads.impl.b.e.e.i";
    /**
     * Gets one line for each failed platform with its code and message, and is passed to the
     * callback as text.
     */
    final StringBuilder resultLog;
    /**
     * Set to null after the first delivery, so the timeout and the finish tasks report only once.
     */
    LoadCallback callback;
    List<RewardVideoAdInfo> loadedAds;
    List<RewardVideoAdInfo> failedAds;
    /**
     * Holds the tasks not yet started. LoadResultCallback checks its size to tell whether a task
     * was the last one.
     */
    ConcurrentLinkedQueue<RewardVideoAdLoadTask> loadTasks;
    Handler timeoutHandler;
    private List<RewardVideoAdInfo> adList = new ArrayList<>();

    /**
     * 加载广告构造方法
     *
     * @param adList   可调的激励视频广告列表（按列表顺序依次加载）
     * @param callback 加载结果回调接口
     */
    public RewardVideoAdLoader(List<RewardVideoAdInfo> adList, LoadCallback callback) {
        LogUtils.d(TAG, "[create RewardVideoAdLoader] " + adList);
        this.loadedAds = new ArrayList<>();
        this.failedAds = new ArrayList<>();
        this.loadTasks = new ConcurrentLinkedQueue<>();
        this.timeoutHandler = new LoaderTimeoutHandler(this, Looper.getMainLooper());
        this.resultLog = new StringBuilder();
        this.callback = callback;
        // 参数合法性处理
        this.adList.clear();
        // A null or empty list leaves the queue empty. start then goes straight to
        // LoaderFinishTask with two empty lists.
        if (adList != null && adList.size() > 0) {
            for (RewardVideoAdInfo ad : adList) {
                if (ad.getRewardVideoAd() != null) {
                    this.adList.add(ad);
                }
            }
            // 生成加载任务队列
            this.loadTasks.clear();
            for (RewardVideoAdInfo ad : this.adList) {
                RewardVideoAdLoadTask task = new RewardVideoAdLoadTask(ad, new LoadResultCallback(this));
                this.loadTasks.offer(task);
            }
        }
    }

    /**
     * 发起下一个激励视频广告请求
     */
    final void loadNext() {
        // Only one task runs at a time; the next one is started from that task's result callback.
        RewardVideoAdLoadTask task = loadTasks.poll();
        if (task != null) {
            task.start();
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new LoaderFinishTask(this));
        }
    }

    /**
     * 发起激励视频广告加载
     */
    public void start() {
        // Armed before loadNext, so a round whose tasks never answer is still ended after 20
        // seconds.
        timeoutHandler.sendEmptyMessageDelayed(8888, 20000);
        loadNext();
    }

    public interface LoadCallback {
        /**
         * 加载结束
         */
        void onLoadComplete(List<RewardVideoAdInfo> loadedAds, List<RewardVideoAdInfo> failedAds, String resultLog);
    }
}
