/*
 * The ad kinds the SDK handles, with NONE_AD for none.
 */
package com.tencent.klevin.ads.delegate;

public enum AdType {
    SPLASH_AD, REWARD_AD, INTERSTITIAL_AD, NATIVE_AD, NONE_AD
}
