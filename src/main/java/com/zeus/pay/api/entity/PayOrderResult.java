/*
 * Mutable bean for an order's result from the game's server; fastjson fills it through the
 * setters, and toString writes it back as JSON.
 */
package com.zeus.pay.api.entity;

import com.alibaba.fastjson.JSON;

/**
 * The game's server's result for an order, signed by the server (sign in Base64); a fastjson bean.
 */
public class PayOrderResult {
    /**
     * Fields left out of the JSON stay null or 0.
     */
    private String orderId;
    private long orderTime;
    private int payAmount;
    private String productId;
    private long timestamp;
    /**
     * Kept as the Base64 text received; nothing here decodes or checks it.
     */
    private String sign;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public long getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(long orderTime) {
        this.orderTime = orderTime;
    }

    public int getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(int payAmount) {
        this.payAmount = payAmount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    @Override
    public String toString() {
        // Serialises through the getters; with fastjson's defaults, a null orderId, productId or
        // sign is left out.
        return JSON.toJSONString(this);
    }
}
