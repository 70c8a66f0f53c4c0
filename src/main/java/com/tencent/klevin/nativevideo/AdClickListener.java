/*
 * Handles clicks on a native ad's interaction views. It sends click tracking and a real-time log,
 * runs the ad's download-or-open logic, then tells the app's interaction listener.
 */
package com.tencent.klevin.nativevideo;

import android.app.Activity;
import android.view.View;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.utils.TrackReporter;

class AdClickListener implements View.OnClickListener {
    final Activity activity;
    final NativeAdBase owner;

    AdClickListener(NativeAdBase nativeAd, Activity activity) {
        this.owner = nativeAd;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        TrackReporter.getInstance().report(this.owner.adBean.getClick_track_urls(), "ad_click", "{CLICK_EVENT_TYPE}");
        LogReporter.reportRealTime("NativeAD", this.owner.adBean.getRequestId(), "click_ad", 0, "", "", 0, "", "success", this.owner.position, 0);
        this.owner.handleClick(this.activity);
        // The listener is optional. A null one is skipped after the click has already been
        // reported and handled.
        NativeAd.AdInteractionListener adInteractionListener = this.owner.interactionListener;
        if (adInteractionListener != null) {
            adInteractionListener.onAdClick(this.owner, view);
        }
    }
}
