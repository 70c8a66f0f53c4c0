/*
 * Reports an ad load: either the loaded ad of type T, or an error code with its message.
 */
package com.tencent.klevin.listener;

public interface AdLoadListener<T> {
    void onAdLoaded(T ad);

    void onAdLoadError(int code, String msg);
}
