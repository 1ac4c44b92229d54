/*
 * Runs one pass of the background cache loop for reward videos. It keeps the first six stored show
 * events returned by the query and deletes the rest, then either reloads the slots whose ads are
 * not ready or reschedules itself. Being in the background, having no network, loading,
 * requesting, showing, or having nothing to load all end in owner.scheduleReload, so the loop
 * keeps going until reloadScheduled is cleared. When a load does start, LoadCompleteListener
 * decides whether to reschedule.
 */
package com.zeus.ads.impl.reward;

import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.api.reward.IRewardVideoAd;
import com.zeus.ads.impl.database.AdEventDatabase;
import com.zeus.ads.impl.database.model.AdEventModel;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.utils.AppUtils;
import com.zeus.core.impl.utils.NetworkUtils;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Function: 重新缓存一次激励视频
 */
class CacheRefreshTask implements Runnable {
    final RewardVideoManager owner;

    CacheRefreshTask(RewardVideoManager owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // 被清除了调度
        if (!owner.reloadScheduled) {
            // A cleared schedule ends the loop here, before the database is touched and without
            // rescheduling.
            return;
        }
        // 清理记录
        List<AdEventModel> eventList = AdEventDatabase.getInstance().queryEvents(AdType.VIDEO.getValue(), "show", 100);
        // At most 100 rows are fetched, so one pass deletes at most 94 of them.
        if (eventList != null && eventList.size() > 6) {
            for (int i = 6; i < eventList.size(); i++) {
                AdEventModel info = eventList.get(i);
                AdEventDatabase.getInstance().deleteEvent(info);
            }
        }
        // 后台时候不缓存
        if (!AppUtils.isAppForeground()) {
            owner.scheduleReload();
            return;
        }
        // 没有网络时候不缓存
        if (!NetworkUtils.isNetworkAvailable(ZeusSDK.getInstance().getContext())) {
            owner.scheduleReload();
            return;
        }
        // 加载中时候不缓存
        if (owner.loading || owner.requesting) {
            owner.scheduleReload();
            return;
        }
        // 广告展示中时候不缓存
        if (owner.showing) {
            owner.scheduleReload();
            return;
        }
        // 缓存不存在的激励视频广告
        if (owner.slots != null && owner.slots.size() > 0) {
            List<RewardVideoAdInfo> loadList = new ArrayList<>();
            for (RewardVideoAdInfo slot : owner.slots) {
                IRewardVideoAd videoAd = slot.getRewardVideoAd();
                // Slots with a null ad are skipped rather than loaded.
                if (videoAd != null && !videoAd.isReady()) {
                    loadList.add(slot);
                }
            }
            if (loadList.size() > 0) {
                LogUtils.d(RewardVideoManager.TAG, "[开始请求缓存激励视频广告...] " + loadList);
                // loadStep counts load rounds in a row without a success. LoadCompleteListener
                // resets it to 0 on any success and stops the loop once it reaches 6 with no ready
                // ad.
                owner.loadStep++;
                new RewardVideoAdLoader(loadList, new LoadCompleteListener(this)).start();
            } else {
                owner.scheduleReload();
            }
        } else {
            owner.scheduleReload();
        }
    }
}
