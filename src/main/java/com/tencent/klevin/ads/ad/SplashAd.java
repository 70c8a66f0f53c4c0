/*
 * Public face of a splash ad. load hands the request and the load listener to the AdManager
 * singleton. The load listener adds a timeout event, and the show listener adds a skip event.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.AdManager;
import com.tencent.klevin.listener.AdListener;
import com.tencent.klevin.listener.AdLoadListener;

public abstract class SplashAd {

    public static void load(SplashAdRequest request, SplashAdLoadListener listener) {
        AdManager.getInstance().loadAd(request, listener);
    }

    public abstract boolean isValid();

    public abstract void setListener(SplashAdListener listener);

    public abstract void show();

    public interface SplashAdListener extends AdListener {
        void onAdSkip();
    }

    public interface SplashAdLoadListener extends AdLoadListener<SplashAd> {
        void onTimeOut();
    }
}
