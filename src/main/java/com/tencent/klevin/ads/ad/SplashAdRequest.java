package com.tencent.klevin.ads.ad;

public class SplashAdRequest extends AdRequest {
    private final long waitTime;

    SplashAdRequest(Builder builder) {
        super(builder.posId, builder.adCount);
        this.waitTime = builder.waitTime;
    }

    /** How long the load may take, ms, before SplashAdLoadListener.onTimeOut. */
    public long getWaitTime() {
        return waitTime;
    }

    public static class Builder {
        long posId;
        int adCount = 1;
        long waitTime = 5000;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public Builder setWaitTime(long waitTime) {
            this.waitTime = waitTime;
            return this;
        }

        public SplashAdRequest build() {
            return new SplashAdRequest(this);
        }
    }
}
