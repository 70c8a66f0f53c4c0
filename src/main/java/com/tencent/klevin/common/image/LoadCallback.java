/*
 * Receives the outcome of ImageRequest.into(): onSuccess after the bitmap is set, or onError with
 * the failure.
 */
package com.tencent.klevin.common.image;

public interface LoadCallback {
    void onSuccess();

    void onError(Exception e);
}
