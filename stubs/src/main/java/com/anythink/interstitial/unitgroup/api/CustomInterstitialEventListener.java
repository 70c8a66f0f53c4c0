// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.interstitial.unitgroup.api;

/** What an interstitial adapter reports while its ad shows. */
public interface CustomInterstitialEventListener {
    void onInterstitialAdShow();

    void onInterstitialAdClicked();

    void onInterstitialAdClose();
}
