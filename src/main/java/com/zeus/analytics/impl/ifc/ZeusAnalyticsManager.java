/*
 * Builds analytics requests for the game's server: ad events send an AdEvent's collected
 * parameters, game events build a parameter map, and both go through RequestProxy.get with no
 * listener, so the answer is not looked at.
 */
package com.zeus.analytics.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.core.impl.proxy.RequestProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 统计上报：事件发往游戏服务器
 */
public class ZeusAnalyticsManager {

    private static final String PATH_AD_EVENT = "/api/client/v1/direct/analytics/ad";
    private static final String PATH_GAME_EVENT = "/api/client/v1/direct/analytics/event";

    public static void adEvent(AdEvent event) {
        RequestProxy.get(PATH_AD_EVENT, event.getParams(), null);
    }

    /**
     * 游戏事件（自定义事件、关卡事件）：level、type 为空时不上报
     */
    public static void gameEvent(String event, String level, String type) {
        // Insertion order keeps event first: onLevelStart("3", "boss") gives event=level_start,
        // level=3, type=boss.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        if (level != null) {
            params.put("level", level);
        }
        if (type != null) {
            params.put("type", type);
        }
        RequestProxy.get(PATH_GAME_EVENT, params, null);
    }
}
