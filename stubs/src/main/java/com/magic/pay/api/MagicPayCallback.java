package com.magic.pay.api;

import com.magic.pay.api.model.PayInfo;

/** Stand-in for the payment SDK's (billing) pay callback. */
public interface MagicPayCallback {
    void onSuccess(PayInfo payInfo);

    void onCancel(PayInfo payInfo);

    void onFailed(PayInfo payInfo, int code, String msg);
}
