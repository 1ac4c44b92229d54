/*
 * Estimates how long to wait before restarting the reload timer, using up to six stored show
 * events. It averages the load-to-show gaps and the gaps between show times, caps each average at
 * 30 minutes and combines the two. It then posts a CacheRetryTask with that delay. Nothing is
 * posted when there are no events or when both averages are zero.
 */
package com.zeus.ads.impl.reward;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.database.AdEventDatabase;
import com.zeus.ads.impl.database.model.AdEventModel;
import com.zeus.ads.impl.handler.HandlerManager;
import com.zeus.log.api.LogUtils;

import java.util.List;

/**
 * Function: 预缓存间隔计算任务
 */
class RestartGapTask implements Runnable {
    final RewardVideoManager owner;

    RestartGapTask(RewardVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        List<AdEventModel> eventList = AdEventDatabase.getInstance().queryEvents(AdType.VIDEO.getValue(), "show", 6);
        if (eventList != null && eventList.size() > 0) {
            int loadCount = 0;
            long totalLoadGap = 0;
            int showCount = 0;
            long totalShowGap = 0;
            long lastShowTime = 0;
            for (AdEventModel ev : eventList) {
                long loadGap = ev.getLoadShowGap();
                long showTime = ev.getTimestamp();
                // 加载到展示时间间隔统计
                if (loadGap > 0 && loadGap <= 30 * 60 * 1000) {
                    // Gaps that are not positive or that exceed 30 minutes are left out of the
                    // load average.
                    totalLoadGap += loadGap;
                    loadCount += 1;
                }
                // 展示到展示时间间隔统计
                if (showTime > 0) {
                    // The first event adds its distance from now, and each later event adds its
                    // distance from the one before. For shows 2 and 5 minutes ago the total is 2 +
                    // 3 = 5 minutes over 2 events, an average of 2.5 minutes.
                    if (lastShowTime == 0) {
                        totalShowGap = Math.abs(System.currentTimeMillis() - showTime);
                    } else {
                        totalShowGap += Math.abs(showTime - lastShowTime);
                    }
                    showCount += 1;
                    lastShowTime = showTime;
                }
            }
            // 平均预加载间隔
            long loadGap = 0;
            if (totalLoadGap > 0) {
                // loadCount cannot be zero here, because totalLoadGap only grows together with it.
                loadGap = totalLoadGap / loadCount;
                if (loadGap > 30 * 60 * 1000) {
                    loadGap = 30 * 60 * 1000;
                }
            }
            LogUtils.d(RewardVideoManager.TAG, "[restart cache] loaded --> show gap:" + loadGap);
            // 平均展示间隔
            long showGap = 0;
            if (totalShowGap > 0) {
                // showCount is at least 1 whenever totalShowGap is positive.
                showGap = totalShowGap / showCount;
                if (showGap > 30 * 60 * 1000) {
                    showGap = 30 * 60 * 1000;
                }
            }
            LogUtils.d(RewardVideoManager.TAG, "[restart cache] show --> show gap:" + showGap);
            long gap;
            if (loadGap > 0 && showGap > 0) {
                // Example: a 4-minute load gap and a 2.5-minute show gap give a 3.25-minute delay.
                // If one of them is zero, the other is used alone.
                gap = (loadGap + showGap) / 2;
            } else {
                gap = Math.max(loadGap, showGap);
            }
            LogUtils.d(RewardVideoManager.TAG, "[restart cache] gap:" + gap);
            if (gap > 0) {
                HandlerManager.getInstance().postDelayed(new CacheRetryTask(this), gap);
            }
        }
    }
}
