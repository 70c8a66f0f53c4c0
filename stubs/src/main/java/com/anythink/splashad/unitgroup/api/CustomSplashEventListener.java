// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.splashad.unitgroup.api;

/** What a splash adapter reports while its ad shows. */
public interface CustomSplashEventListener {
    void onSplashAdShow();

    void onSplashAdClicked();

    void onSplashAdDismiss();
}
