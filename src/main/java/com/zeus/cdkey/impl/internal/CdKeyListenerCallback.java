/*
 * Each result is posted through runOnMainThread, so it arrives after this call returns rather than
 * inside it. The null check runs in the posted task, so a null listener just drops the result.
 */
package com.zeus.cdkey.impl.internal;

import com.zeus.cdkey.api.OnUseCdKeyListener;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.core.impl.base.net.RequestCallback;

/**
 * Hands a cd-key result to the game's listener on the main thread.
 */
public class CdKeyListenerCallback implements RequestCallback<String> {
    final OnUseCdKeyListener listener;

    public CdKeyListenerCallback(OnUseCdKeyListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String productId) {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onSuccess(productId);
            }
        });
    }

    @Override
    public void onFailed(int code, String msg) {
        ZeusSDK.getInstance().runOnMainThread(() -> {
            if (listener != null) {
                listener.onFailed(code, msg);
            }
        });
    }
}
