package com.zeus.cdkey.impl.internal;

import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;

/**
 * Server answer to a cd key: the product id goes through UseCdKeyTask on the main thread.
 */
class CdKeyCallbackWrapper implements RequestCallback<String> {
    final RequestCallback callback;

    CdKeyCallbackWrapper(RequestCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(String productId) {
        ZeusSDK.getInstance().runOnMainThread(new UseCdKeyTask(this, productId));
    }

    @Override
    public void onFailed(int code, String msg) {
        if (callback != null) {
            callback.onFailed(code, msg);
        }
    }
}
