/*
 * Turns the game's calls into named events for ZeusAnalyticsManager.gameEvent, which sends them to
 * the game's server; level methods add the level, and only onLevelStart also passes a type.
 */
package com.zeus.analytics.api;

import com.zeus.analytics.impl.ifc.ZeusAnalyticsManager;

/**
 * The game's analytics: custom and level events, sent to the game's server.
 */
public class ZeusAnalytics {
    private static final ZeusAnalytics sInstance = new ZeusAnalytics();

    public static ZeusAnalytics getInstance() {
        return sInstance;
    }

    /**
     * Passes null level and type, so the request carries the event name alone.
     */
    public void customEvent(String event) {
        ZeusAnalyticsManager.gameEvent(event, null, null);
    }

    public void onLevelStart(String level, String levelType) {
        ZeusAnalyticsManager.gameEvent("level_start", level, levelType);
    }

    public void onLevelFinish(String level) {
        ZeusAnalyticsManager.gameEvent("level_finish", level, null);
    }

    public void onLevelFailed(String level) {
        ZeusAnalyticsManager.gameEvent("level_failed", level, null);
    }

    public void onLevelGiveUp(String level) {
        ZeusAnalyticsManager.gameEvent("level_give_up", level, null);
    }

    public void onUnlockLevel(String level) {
        ZeusAnalyticsManager.gameEvent("level_unlock", level, null);
    }
}
