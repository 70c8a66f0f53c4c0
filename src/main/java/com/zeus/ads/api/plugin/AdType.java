/*
 * Kinds of ad, recorded per event in AdsEventInfo.adType.
 */
package com.zeus.ads.api.plugin;

public enum AdType {
    BANNER, INTERSTITIAL, FULL_SCREEN_VIDEO, REWARD_VIDEO, NATIVE, SPLASH
}
