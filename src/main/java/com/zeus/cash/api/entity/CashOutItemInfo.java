/*
 * One choice in the cash-out dialog. The dialog shows only cash; cashOutItem puts id into the
 * request reason and copies cash. ZeusCashOut never reads state.
 */
package com.zeus.cash.api.entity;

/**
 * One cash-out choice offered to the player.
 */
public class CashOutItemInfo {
    private String id;
    private int cash;
    private boolean state;

    public CashOutItemInfo() {
    }

    public CashOutItemInfo(String id, int cash, boolean state) {
        this.id = id;
        this.cash = cash;
        this.state = state;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getCash() {
        return cash;
    }

    public void setCash(int cash) {
        this.cash = cash;
    }

    public boolean isState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }
}
