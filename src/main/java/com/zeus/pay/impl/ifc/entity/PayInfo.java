package com.zeus.pay.impl.ifc.entity;

import com.zeus.pay.api.entity.PayParams;

/**
 * One purchase: the server's order id and the game's parameters.
 */
public class PayInfo {
    private final String zeusOrderId;
    private final PayParams payParams;

    public PayInfo(String zeusOrderId, PayParams payParams) {
        this.zeusOrderId = zeusOrderId;
        this.payParams = payParams;
    }

    public String getZeusOrderId() {
        return zeusOrderId;
    }

    public PayParams getPayParams() {
        return payParams;
    }
}
