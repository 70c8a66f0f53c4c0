package com.tencent.klevin.ads.ad;

/**
 * What an ad load asks for: the position (ad unit) id and the number of ads.
 */
public abstract class AdRequest {
    private final long posId;
    private final int adCount;

    protected AdRequest(Builder<?> builder) {
        this.posId = builder.posId;
        this.adCount = builder.adCount;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }

    /** The setters every request builder shares; B is the concrete builder. */
    @SuppressWarnings("unchecked")
    public abstract static class Builder<B extends Builder<B>> {
        long posId;
        int adCount = 1;

        public B setPosId(long posId) {
            this.posId = posId;
            return (B) this;
        }

        public B setAdCount(int adCount) {
            this.adCount = adCount;
            return (B) this;
        }
    }
}
