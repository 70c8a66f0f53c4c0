// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.interstitial.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of interstitial custom adapters (their impression listener field is mImpressListener). */
public abstract class CustomInterstitialAdapter extends ATBaseAdAdapter {
    protected CustomInterstitialEventListener mImpressListener;

    public abstract void show(Activity activity);

    /** Sets the impression listener and shows the loaded ad. */
    public void internalShow(Activity activity, CustomInterstitialEventListener listener) {
        mImpressListener = listener;
        show(activity);
    }
}
