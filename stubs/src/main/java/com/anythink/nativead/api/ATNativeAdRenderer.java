// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.api;

import android.content.Context;
import android.view.View;

/** The app's renderer: builds the ad's view for a network firm id and fills it from the ad. */
public interface ATNativeAdRenderer<T> {
    View createView(Context context, int networkFirmId);

    void renderAdView(View view, T ad);
}
