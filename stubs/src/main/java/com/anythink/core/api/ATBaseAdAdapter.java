// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.core.api;

import android.content.Context;

import java.util.Map;

/** Base of all custom-network adapters: the mediation sets mLoadListener and calls loadCustomNetworkAd. */
public abstract class ATBaseAdAdapter {
    protected ATCustomLoadListener mLoadListener;

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras);

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();

    public boolean isAdReady() {
        return false;
    }
}
