// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.interstitial.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATInterstitialListener {
    void onInterstitialAdLoaded();

    void onInterstitialAdLoadFail(AdError error);

    void onInterstitialAdShow(ATAdInfo adInfo);

    void onInterstitialAdClicked(ATAdInfo adInfo);

    void onInterstitialAdClose(ATAdInfo adInfo);

    /** show() was called with no ready ad. */
    void onInterstitialAdShowFail(AdError error);
}
