/*
 * Loads a list of candidates one at a time in a fixed order and reports the collected success and
 * failure lists once through LoaderListener. Each candidate becomes a FullScreenVideoAdLoadTask in
 * taskQueue. start() arms a 20 second overall timeout and loads the first task, and
 * LoaderTaskListener loads the next one after each result. The single report comes from whichever
 * happens first: the last task finishing, an empty queue, or the overall timeout. After that
 * report listener is null, so later results are still recorded in the lists but never reported.
 */
package com.zeus.ads.impl.fullscreenvideo;

import android.os.Handler;
import android.os.Looper;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FullScreenVideoAdLoader {

    static final String TAG = "com.zeus.ads.impl.b.e.b.i";

    private List<FullScreenVideoAdInfo> candidates = new ArrayList<>();

    List<FullScreenVideoAdInfo> successList = new ArrayList<>();
    List<FullScreenVideoAdInfo> failedList = new ArrayList<>();
    ConcurrentLinkedQueue<FullScreenVideoAdLoadTask> taskQueue = new ConcurrentLinkedQueue<>();

    StringBuilder resultBuilder;

    Handler timeoutHandler;
    LoaderListener listener;

    /**
     * Called by start() and by LoaderTaskListener after each result. An empty queue here, as when
     * no candidates were given, cancels the timeout and reports the lists on the main thread.
     */
    final void loadNext() {
        FullScreenVideoAdLoadTask loadTask = taskQueue.poll();
        if (loadTask != null) {
            loadTask.load();
        } else {
            timeoutHandler.removeCallbacksAndMessages(null);
            ZeusSDK.getInstance().runOnMainThread(new NotifyFinishRunnable(this));
        }
    }

    public FullScreenVideoAdLoader(List<FullScreenVideoAdInfo> candidates, LoaderListener listener) {
        timeoutHandler = new LoaderTimeoutHandler(this, Looper.getMainLooper());
        LogUtils.d(TAG, "[create FullScreenVideoAdLoader] " + candidates);
        resultBuilder = new StringBuilder();
        this.listener = listener;
        this.candidates.clear();
        if (candidates != null && candidates.size() > 0) {
            // full screen video ads are queued before interstitial ads
            for (FullScreenVideoAdInfo item : candidates) {
                if (item.getFullScreenVideoAd() != null) {
                    this.candidates.add(item);
                }
            }
            // A candidate holding both ad kinds is queued twice. For inputs A (interstitial), B
            // (video) and C (both), the order is B, C, A, C.
            for (FullScreenVideoAdInfo item : candidates) {
                if (item.getInterstitialAd() != null) {
                    this.candidates.add(item);
                }
            }
            taskQueue.clear();
            for (FullScreenVideoAdInfo info : this.candidates) {
                FullScreenVideoAdLoadTask task = new FullScreenVideoAdLoadTask(info, new LoaderTaskListener(this));
                taskQueue.offer(task);
            }
        }
    }

    public void start() {
        // overall timeout for the whole queue
        timeoutHandler.sendEmptyMessageDelayed(8888, 20 * 1000);
        loadNext();
    }

    public interface LoaderListener {
        void onLoadFinished(List<FullScreenVideoAdInfo> successList, List<FullScreenVideoAdInfo> failedList, String msg);
    }
}
