// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.api;

import android.content.Context;
import android.widget.FrameLayout;

/** The container a native ad is rendered into. */
public class ATNativeAdView extends FrameLayout {
    public ATNativeAdView(Context context) {
        super(context);
    }
}
