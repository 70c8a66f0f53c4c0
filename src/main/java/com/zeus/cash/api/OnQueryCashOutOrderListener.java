/*
 * Result of one order query; a failure returns the order id asked about.
 */
package com.zeus.cash.api;

import com.zeus.cash.api.entity.CashOutOrderInfo;

public interface OnQueryCashOutOrderListener {
    void onSuccess(CashOutOrderInfo cashOutOrderInfo);

    void onFailed(int code, String msg, String orderId);
}
