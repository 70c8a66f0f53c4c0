/*
 * Immutable splash request carrying the load wait time, which is copied from its builder at build
 * time.
 */
package com.tencent.klevin.ads.ad;

public class SplashAdRequest extends AdRequest {
    private final long waitTime;

    SplashAdRequest(Builder builder) {
        super(builder);
        this.waitTime = builder.waitTime;
    }

    /** How long the load may take, ms, before SplashAdLoadListener.onTimeOut. */
    public long getWaitTime() {
        return waitTime;
    }

    public static class Builder extends AdRequest.Builder<Builder> {
        /**
         * The wait defaults to 5000 ms, that is 5 seconds, when setWaitTime is never called.
         */
        long waitTime = 5000;

        public Builder setWaitTime(long waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
