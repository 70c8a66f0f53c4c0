/*
 * Interstitial request with no fields of its own; the package-private constructor leaves the
 * builder as the way to make one.
 */
package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest extends AdRequest {

    InterstitialAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
