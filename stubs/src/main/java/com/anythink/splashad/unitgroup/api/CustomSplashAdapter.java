// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.splashad.unitgroup.api;

import android.app.Activity;
import android.view.ViewGroup;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of splash custom adapters. */
public abstract class CustomSplashAdapter extends ATBaseAdAdapter {
    protected CustomSplashEventListener mImpressionListener;

    public abstract void show(Activity activity, ViewGroup container);

    /** Sets the impression listener and shows the loaded ad. */
    public void internalShow(Activity activity, ViewGroup container, CustomSplashEventListener listener) {
        mImpressionListener = listener;
        show(activity, container);
    }
}
