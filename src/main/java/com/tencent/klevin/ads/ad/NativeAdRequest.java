package com.tencent.klevin.ads.ad;

public class NativeAdRequest extends AdRequest {

    NativeAdRequest(Builder builder) {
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

        public NativeAdRequest build() {
            return new NativeAdRequest(this);
        }
    }
}
