/*
 * Runs on the main handler once a splash request's wait time elapses, unless
 * AdResponseHandler.onError removed it first. It marks the listener in timedOut before doing
 * anything else, so response and load stages still in flight drop their outcome. It then logs a
 * timeout event and calls onTimeOut, but only for a SplashAdLoadListener.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.logreport.LogReporter;

/**
 * Ends a splash load whose wait time ran out; its later result is dropped.
 */
class AdTimeoutTask implements Runnable {
    final AdManager manager;
    final AdRequest request;
    final AdLoadListener listener;

    AdTimeoutTask(AdManager manager, AdRequest request, AdLoadListener listener) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void run() {
        manager.timedOut.add(listener);
        ARMLog.s(AdManager.TAG, "ad load timed out");
        LogReporter.reportCgi("SplashAD", "", "ad_timeout", AdErrorCode.AD_REQUEST_SPLASH_TIMEOUT.code, "", "", 1, "", "error", null, 0);
        if (listener instanceof SplashAd.SplashAdLoadListener) {
            ((SplashAd.SplashAdLoadListener) listener).onTimeOut();
        }
    }
}
