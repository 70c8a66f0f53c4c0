/*
 * Result of one cash-out request, carrying the request's CashOutInfo back.
 */
package com.zeus.cash.api;

import com.zeus.cash.api.entity.CashOutInfo;

public interface OnCashOutListener {
    void onSuccess(CashOutInfo cashOutInfo);

    void onFailed(int code, String msg, CashOutInfo cashOutInfo);
}
