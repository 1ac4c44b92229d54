/*
 * Read-only view of a paid order, built by copying the seven fields of a channel's
 * ChannelPayResult. toString prints it as JSON.
 */
package com.zeus.pay.api.entity;

import com.alibaba.fastjson.JSON;
import com.zeus.pay.impl.ifc.entity.ChannelPayResult;

/**
 * A paid order as the game sees it (price in fen).
 */
public class PayOrderInfo {
    private String zeusOrderId;
    private String channelOrderId;
    private String orderId;
    private String productId;
    private String productName;
    /**
     * Price in fen, copied unchanged from the channel result.
     */
    private int price;
    private String developerPayload;

    /**
     * Copies values as they are, without checks; a null result throws NullPointerException.
     */
    public static PayOrderInfo from(ChannelPayResult result) {
        PayOrderInfo info = new PayOrderInfo();
        info.zeusOrderId = result.getZeusOrderId();
        info.channelOrderId = result.getChannelOrderId();
        info.orderId = result.getOrderId();
        info.productId = result.getProductId();
        info.productName = result.getProductName();
        info.price = result.getPrice();
        info.developerPayload = result.getDeveloperPayload();
        return info;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public int getPrice() {
        return price;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    @Override
    public String toString() {
        // fastjson reads the values through the getters; by default it leaves null values out of
        // the text.
        return JSON.toJSONString(this);
    }
}
