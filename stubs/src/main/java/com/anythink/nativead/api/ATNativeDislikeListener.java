// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public interface ATNativeDislikeListener {
    void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo adInfo);
}
