/*
 * Copies a LoginEvent's event, userId and detail into a query map and sends it as a GET request
 * through RequestProxy, passing null in place of a callback.
 */
package com.zeus.user.impl.ifc;

import com.zeus.analytics.impl.ifc.entity.LoginEvent;
import com.zeus.core.impl.proxy.RequestProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the channel login's steps to the game's server.
 */
public class ChannelLoginAnalytics {
    private static final String PATH = "/api/client/v1/direct/analytics/login";

    public static void loginAnalytics(LoginEvent event) {
        // LinkedHashMap keeps insertion order, so iterating the map yields event, userId, detail
        // in that fixed order.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event.getEvent());
        params.put("userId", event.getUserId());
        params.put("detail", event.getDetail());
        RequestProxy.get(PATH, params, null);
    }
}
