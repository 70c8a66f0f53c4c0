// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.core.api;

/** What a custom adapter reports about a load. Native adapters pass the loaded ad. */
public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... ads);

    void onAdLoadError(String errorCode, String errorMsg);
}
