/*
 * Request data for one cash out. cashOut copies each getter's value into the /cashout/apply body
 * under the field's own name, so account, realName, orderId, cash and reason are the keys the
 * server receives; cash is an int.
 */
package com.zeus.cash.api.entity;

public class CashOutInfo {
    private String account;
    private String realName;
    private String orderId;
    private int cash;
    private String reason;

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
