/*
 * Runnable that reports a show error code and message to an AdListener, so the report can be
 * posted to a thread.
 */
package com.tencent.klevin.ads.delegate;

import com.tencent.klevin.listener.AdListener;

/**
 * Tells a show listener why the ad was not shown.
 */
class ErrorNotifyTask implements Runnable {
    final AdListener listener;
    final int code;
    final String msg;

    ErrorNotifyTask(BaseAd ad, AdListener listener, int code, String msg) {
        this.listener = listener;
        this.code = code;
        this.msg = msg;
    }

    @Override
    public void run() {
        // A null listener makes the task a no-op.
        if (listener != null) {
            listener.onAdError(code, msg);
        }
    }
}
