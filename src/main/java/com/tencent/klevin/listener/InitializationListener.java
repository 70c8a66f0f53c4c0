/*
 * Reports initialization success or an error code, plus whether an oaid is supported and its
 * value.
 */
package com.tencent.klevin.listener;

public interface InitializationListener {
    void onSuccess();

    void onError(int code, String msg);

    void onIdentifier(boolean supported, String oaid);
}
