/*
 * Public entry for interstitial ads: load hands the request to AdManager.loadAd, whose listener
 * gets an InterstitialAdImpl on the main thread once the material is downloaded; the app then
 * checks isValid, sets a listener and calls show.
 */
package com.tencent.klevin.ads.ad;

import com.tencent.klevin.AdManager;
import com.tencent.klevin.listener.AdListener;
import com.tencent.klevin.listener.AdLoadListener;

public abstract class InterstitialAd {

    public static void load(InterstitialAdRequest request, InterstitialAdLoadListener listener) {
        AdManager.getInstance().loadAd(request, listener);
    }

    public abstract boolean isValid();

    public abstract void setListener(InterstitialAdListener listener);

    public abstract void show();

    public interface InterstitialAdListener extends AdListener {
    }

    public interface InterstitialAdLoadListener extends AdLoadListener<InterstitialAd> {
    }
}
