/*
 * Native ad request built through the shared AdRequest builder, which adds no options of its own.
 */
package com.tencent.klevin.ads.ad;

public class NativeAdRequest extends AdRequest {

    NativeAdRequest(Builder builder) {
        super(builder);
    }

    public static class Builder extends AdRequest.Builder<Builder> {

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
