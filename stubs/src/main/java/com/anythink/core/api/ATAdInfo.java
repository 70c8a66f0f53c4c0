// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.core.api;

/** What the mediation tells the app about the ad source that served an ad. */
public class ATAdInfo {
    private final int mFirmId;
    private final String mNetworkPlacementId, mAdsourceId;
    private final double mEcpm;

    public ATAdInfo(int firmId, String networkPlacementId, String adsourceId, double ecpm) {
        mFirmId = firmId;
        mNetworkPlacementId = networkPlacementId;
        mAdsourceId = adsourceId;
        mEcpm = ecpm;
    }

    public int getNetworkFirmId() { return mFirmId; }
    public String getNetworkPlacementId() { return mNetworkPlacementId; }
    public String getAdsourceId() { return mAdsourceId; }
    public double getEcpm() { return mEcpm; }
    /** Revenue of one impression: ecpm / 1000. */
    public Double getPublisherRevenue() { return mEcpm / 1000; }
    public String getCurrency() { return "CNY"; }

    @Override
    public String toString() {
        return "ATAdInfo{firmId=" + mFirmId + ", networkPlacementId=" + mNetworkPlacementId + ", adsourceId=" + mAdsourceId + "}";
    }
}
