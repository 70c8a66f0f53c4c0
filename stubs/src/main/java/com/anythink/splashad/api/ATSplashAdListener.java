// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.splashad.api;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;

public interface ATSplashAdListener {
    void onAdLoaded();

    /** The load failed, or show() was called with no ready ad. */
    void onNoAdError(AdError error);

    void onAdShow(ATAdInfo adInfo);

    void onAdClick(ATAdInfo adInfo);

    void onAdDismiss(ATAdInfo adInfo);
}
