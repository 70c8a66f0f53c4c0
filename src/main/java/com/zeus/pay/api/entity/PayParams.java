/*
 * The game's purchase request: a price with its unit plus product and payload fields. ZeusPay
 * sends some of these fields to the server, and the whole object goes to the channel inside
 * PayInfo.
 */
package com.zeus.pay.api.entity;

public class PayParams {
    public enum UNIT {
        RMB_FEN, RMB_YUAN
    }

    private int price;
    /**
     * Defaults to fen, so a price set without calling setUnit is read as fen.
     */
    private UNIT unit = UNIT.RMB_FEN;
    private String orderId;
    private String productId;
    private String productName;
    private String productDesc;
    private String productCategory;
    private String developerPayload;

    /**
     * The price in fen, whatever unit it was set in.
     */
    public int getPrice() {
        // The raw price is converted at each read, so setUnit may come before or after setPrice.
        // For example, price 6 with RMB_YUAN reads 600, and with RMB_FEN reads 6.
        return unit == UNIT.RMB_YUAN ? price * 100 : price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setUnit(UNIT unit) {
        this.unit = unit;
    }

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

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }
}
