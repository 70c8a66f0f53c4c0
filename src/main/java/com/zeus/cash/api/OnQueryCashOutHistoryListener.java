/*
 * Result of a history query: the orders list, or code and message.
 */
package com.zeus.cash.api;

import com.zeus.cash.api.entity.CashOutOrderInfo;

import java.util.List;

public interface OnQueryCashOutHistoryListener {
    void onSuccess(List<CashOutOrderInfo> list);

    void onFailed(int code, String msg);
}
