/*
 * Mutable order record the game receives after a channel payment, since ChannelPayResult is a
 * subclass. ZeusPay reads zeusOrderId and productId from it when reporting delivery to the server.
 */
package com.zeus.pay.api.entity;

public class PayOrderInfo {
    private String orderId;
    /**
     * Sent as zeusOrderId to /pay/delivered by reportOrderComplete.
     */
    private String zeusOrderId;
    private String productId;
    private String productName;
    private String developerPayload;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public void setZeusOrderId(String zeusOrderId) {
        this.zeusOrderId = zeusOrderId;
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

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public void setDeveloperPayload(String developerPayload) {
        this.developerPayload = developerPayload;
    }

    @Override
    public String toString() {
        // Includes every field; this is the text that gameReceivePaySuccess writes to the debug
        // log.
        return "PayOrderInfo{orderId=" + orderId + ", zeusOrderId=" + zeusOrderId + ", productId=" + productId
                + ", productName=" + productName + ", developerPayload=" + developerPayload + "}";
    }
}
