/*
 * Tries a list of ad infos one after another, never in parallel, collecting those that load and
 * those that fail. The constructor builds one task per info in list order. start arms a 20 second
 * overall timeout and loads the first task, and LoadTaskCallback calls loadNext after each result
 * until the queue is empty. The finish listener then receives both lists and the log text once,
 * from whichever of the final notification or the overall timeout comes first.
 */
package com.zeus.ads.impl.interstitial;

import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 插屏广告加载器
 */
public class InterstitialAdLoader {
    static final String TAG = "com.zeus.ads.impl.b.e.c.i";
    private List<InterstitialAdInfo> infos = new ArrayList<>();
    List<InterstitialAdInfo> loadedInfos = new ArrayList<>();
    List<InterstitialAdInfo> failedInfos = new ArrayList<>();
    ConcurrentLinkedQueue<InterstitialAdLoadTask> loadTasks = new ConcurrentLinkedQueue<>();
    LoadFinishedListener callback;
    /**
     * Collects one line per failed task; it becomes the message passed to the finish listener.
     */
    StringBuilder logBuilder;
    Handler timeoutHandler = new LoaderTimeoutHandler(this, Looper.getMainLooper());

    public InterstitialAdLoader(List<InterstitialAdInfo> infos, LoadFinishedListener callback) {
        LogUtils.d(TAG, "[create InterstitialAdLoader] " + infos);
        logBuilder = new StringBuilder();
        this.callback = callback;
        this.infos.clear();
        if (infos != null && infos.size() > 0) {
            this.infos.addAll(infos);
            loadTasks.clear();
            for (InterstitialAdInfo info : this.infos) {
                InterstitialAdLoadTask task = new InterstitialAdLoadTask(info, new LoadTaskCallback(this));
                loadTasks.offer(task);
            }
        }
    }

    // 加载下一个广告
    final void loadNext() {
        InterstitialAdLoadTask loadTask = loadTasks.poll();
        if (loadTask != null) {
            loadTask.startLoad();
        } else {
            // An empty queue here, e.g. from a null or empty info list, ends the run at once with
            // two empty lists.
            timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new FinishLoaderRunnable(this));
        }
    }

    // 启动加载器
    public void start() {
        // LoaderTimeoutHandler acts only on what 8888; after 20 s the listener gets whatever has
        // been collected so far.
        timeoutHandler.sendEmptyMessageDelayed(8888, 20 * 1000);
        loadNext();
    }

    /**
     * 广告加载回调
     */
    public interface LoadFinishedListener {
        void onLoadFinished(List<InterstitialAdInfo> loadedInfos, List<InterstitialAdInfo> failedInfos, String msg);
    }
}
