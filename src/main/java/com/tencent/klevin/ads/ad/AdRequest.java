package com.tencent.klevin.ads.ad;

/**
 * What an ad load asks for: the position (ad unit) id and the number of ads.
 */
public abstract class AdRequest {
    private final long posId;
    private final int adCount;

    protected AdRequest(long posId, int adCount) {
        this.posId = posId;
        this.adCount = adCount;
    }

    public long getPosId() {
        return posId;
    }

    public int getAdCount() {
        return adCount;
    }
}
