/*
 * Sends a pay event to the game's server as GET query parameters through RequestProxy, with no
 * listener, so the answer is never read.
 */
package com.zeus.pay.impl.ifc;

import com.zeus.core.impl.proxy.RequestProxy;
import com.zeus.pay.impl.ifc.entity.PayInfo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reports the channel pay's results to the game's server.
 */
public class ChannelPayAnalytics {
    private static final String PATH = "/api/client/v1/direct/analytics/pay";

    public static void payAnalytics(String platform, String event, PayInfo payInfo, String info) {
        // LinkedHashMap keeps the query in insertion order, platform first and info last.
        Map<String, String> params = new LinkedHashMap<>();
        params.put("platform", platform);
        params.put("event", event);
        params.put("zeusOrderId", payInfo.getZeusOrderId());
        params.put("channelOrderId", payInfo.getChannelOrderId());
        // Without PayParams, productId and price are left out of the query; other null values are
        // sent as empty.
        if (payInfo.getPayParams() != null) {
            params.put("productId", payInfo.getPayParams().getProductId());
            params.put("price", String.valueOf(payInfo.getPayParams().getPrice()));
        }
        params.put("info", info);
        RequestProxy.get(PATH, params, null);
    }
}
