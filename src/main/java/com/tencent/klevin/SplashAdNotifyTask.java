/*
 * A Runnable that hands a loaded splash ad to the load listener only when that listener is a
 * SplashAdLoadListener; other listeners are skipped and any exception the callback throws is
 * swallowed.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.listener.AdLoadListener;

class SplashAdNotifyTask implements Runnable {
    final AdManager manager;
    final AdLoadListener listener;
    final SplashAd ad;

    SplashAdNotifyTask(AdManager manager, AdLoadListener listener, SplashAd splashAd) {
        this.manager = manager;
        this.listener = listener;
        this.ad = splashAd;
    }

    @Override
    public void run() {
        try {
            if (listener != null && listener instanceof SplashAd.SplashAdLoadListener) {
                ((SplashAd.SplashAdLoadListener) listener).onAdLoaded(ad);
            }
        } catch (Exception ignored) {
            // ignored
        }
    }
}
