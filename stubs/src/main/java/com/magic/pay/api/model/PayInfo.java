package com.magic.pay.api.model;

/** Stand-in for the payment SDK's (billing) order model; the payment SDK itself is not rebuilt. */
public class PayInfo {
    public String appKey;
    public String channel;
    public String orderId;
    public String devOrderId;
    public String productId;
    public String productName;
    public String productDesc;
    public int price;
    public String extra;
    public String notifyUrl;

    @Override
    public String toString() {
        return "PayInfo{orderId=" + orderId + ", devOrderId=" + devOrderId + ", productId=" + productId
                + ", productName=" + productName + ", price=" + price + "}";
    }
}
