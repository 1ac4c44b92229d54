/*
 * Stores one reward-video show event with the time elapsed since the manager's readyTime, then
 * clears readyTime so that the next load sets a fresh start.
 */
package com.zeus.ads.impl.reward;

import com.zeus.ads.api.plugin.AdPlatform;
import com.zeus.ads.api.plugin.AdType;
import com.zeus.ads.impl.database.AdEventDatabase;
import com.zeus.ads.impl.database.model.AdEventModel;

/**
 * Function: 展示事件记录任务
 */
class ShowEventRecordTask implements Runnable {
    final AdListenerImpl owner;
    final AdPlatform platform;

    ShowEventRecordTask(AdListenerImpl owner, AdPlatform platform) {
        this.owner = owner;
        this.platform = platform;
    }

    @Override
    public void run() {
        AdEventModel model = new AdEventModel();
        model.setAdEvent("show");
        model.setAdPlatform(platform.getValue());
        model.setAdType(AdType.VIDEO.getValue());
        // If readyTime is already 0, the stored gap equals the current epoch time in milliseconds.
        // RestartGapTask's 30-minute filter leaves such a gap out.
        model.setLoadShowGap(System.currentTimeMillis() - owner.owner.readyTime);
        AdEventDatabase.getInstance().insertEvent(model);
        // Cleared after the insert, so the gap is measured against the ready time that was current
        // when the ad showed.
        owner.owner.readyTime = 0;
    }
}
