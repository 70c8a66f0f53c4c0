package com.tencent.klevin.ads.ad;

public class InterstitialAdRequest extends AdRequest {

    InterstitialAdRequest(Builder builder) {
        super(builder.posId, builder.adCount);
    }

    public static class Builder {
        long posId;
        int adCount = 1;

        public Builder setPosId(long posId) {
            this.posId = posId;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(this);
        }
    }
}
