/*
 * Mutable bean for a purchase the game asks for: order id, product id, name and description, a
 * price in fen and a payload string. Each field has a getter and a setter, so fastjson can read
 * and write it.
 */
package com.zeus.pay.api.entity;

/**
 * What the game buys (price in fen); a fastjson bean.
 */
public class PayParams {
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    /**
     * An int price in fen, e.g. 600 is 6 yuan; it stays 0 when not set.
     */
    private int price;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
