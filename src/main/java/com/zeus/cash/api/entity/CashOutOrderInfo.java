/*
 * Filled by fastjson from server replies, matching JSON keys to these property names, so renaming
 * a field or accessor changes which key is read. state stays the server's raw string and time a
 * long.
 */
package com.zeus.cash.api.entity;

/**
 * A cash-out order as the server keeps it.
 */
public class CashOutOrderInfo {
    private String orderId;
    private int cash;
    private String state;
    private String account;
    private long time;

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

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
