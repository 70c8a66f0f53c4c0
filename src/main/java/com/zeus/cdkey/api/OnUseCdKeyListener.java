/*
 * Outcome of redeeming a cd key: the granted product id or an error.
 */
package com.zeus.cdkey.api;

public interface OnUseCdKeyListener {
    void onSuccess(String productId);

    void onFailed(int code, String msg);
}
