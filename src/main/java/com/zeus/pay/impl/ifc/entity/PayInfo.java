/*
 * Mutable bean for an order handed to a channel plugin: two order ids, an extension string and the
 * game's PayParams. ChannelPayAnalytics reads its ids and PayParams for the report, and toString
 * gives the fastjson text.
 */
package com.zeus.pay.impl.ifc.entity;

import com.alibaba.fastjson.JSON;
import com.zeus.pay.api.entity.PayParams;

/**
 * An order handed to the channel plugin; a fastjson bean (the plugin keeps these as JSON).
 */
public class PayInfo {
    private String zeusOrderId;
    private String channelOrderId;
    private String extension;
    /**
     * May be null; ChannelPayAnalytics then leaves out productId and price.
     */
    private PayParams payParams;

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
    }

    public String getChannelOrderId() {
        return channelOrderId;
    }

    public void setChannelOrderId(String channelOrderId) {
        this.channelOrderId = channelOrderId;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public PayParams getPayParams() {
        return payParams;
    }

    public void setPayParams(PayParams payParams) {
        this.payParams = payParams;
    }

    @Override
    public String toString() {
        // The nested PayParams is written as a JSON object.
        return JSON.toJSONString(this);
    }
}
