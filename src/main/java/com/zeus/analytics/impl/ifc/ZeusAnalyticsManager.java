package com.zeus.analytics.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.AdEvent;
import com.zeus.core.impl.proxy.RequestProxy;

/**
 * 统计上报：事件发往游戏服务器
 */
public class ZeusAnalyticsManager {

    private static final String PATH_AD_EVENT = "/api/client/v1/direct/analytics/ad";

    public static void adEvent(AdEvent event) {
        RequestProxy.get(PATH_AD_EVENT, event.getParams(), null);
    }
}
