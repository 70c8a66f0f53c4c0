package com.magic.pay.api;

import com.magic.pay.api.model.PayInfo;

/** Stand-in for the payment SDK's (billing) order-query callback. */
public interface MagicQueryOrderCallback {
    void onSuccess(PayInfo payInfo);

    void onFailed(PayInfo payInfo, int code, String msg);
}
