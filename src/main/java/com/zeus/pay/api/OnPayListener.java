/*
 * Result of ZeusPay.pay: success with the order, failure with a code, or cancel.
 */
package com.zeus.pay.api;

import com.zeus.pay.api.entity.PayOrderInfo;

public interface OnPayListener {
    void onPaySuccess(PayOrderInfo payOrderInfo);

    void onPayFailed(int errCode, String errMsg);

    void onPayCancel();
}
