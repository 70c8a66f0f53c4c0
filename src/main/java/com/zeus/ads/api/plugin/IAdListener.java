package com.zeus.ads.api.plugin;

/**
 * Events of one ad type: load result, then show, click and close with the scene the ad was shown for.
 */
public interface IAdListener {
    void onAdError(int errCode, String errMsg);

    void onAdShow(AdPlatform adPlatform, String scene);

    void onAdClick(AdPlatform adPlatform, String scene);

    void onAdClose(AdPlatform adPlatform, String scene);

    void onAdLoaded();
}
