// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;

import com.anythink.core.api.ATBaseAdAdapter;

/** Base of reward-video custom adapters. */
public abstract class CustomRewardVideoAdapter extends ATBaseAdAdapter {
    protected CustomRewardedVideoEventListener mImpressionListener;

    public abstract void show(Activity activity);

    /** Sets the impression listener and shows the loaded ad. */
    public void internalShow(Activity activity, CustomRewardedVideoEventListener listener) {
        mImpressionListener = listener;
        show(activity);
    }
}
