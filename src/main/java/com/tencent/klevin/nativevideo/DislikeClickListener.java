/*
 * Handles clicks on dislike views. It lets the ad send its close reporting through onClose, then
 * passes the clicked view to the optional dislike listener.
 */
package com.tencent.klevin.nativevideo;

import android.view.View;

import com.tencent.klevin.ads.ad.NativeAd;

class DislikeClickListener implements View.OnClickListener {
    final NativeAd.AdDislikeListener dislikeListener;
    final NativeAdBase owner;

    DislikeClickListener(NativeAdBase nativeAd, NativeAd.AdDislikeListener adDislikeListener) {
        this.owner = nativeAd;
        this.dislikeListener = adDislikeListener;
    }

    @Override
    public void onClick(View view) {
        this.owner.onClose();
        NativeAd.AdDislikeListener adDislikeListener = this.dislikeListener;
        // A null listener is allowed, and the close is still reported.
        if (adDislikeListener != null) {
            adDislikeListener.onAdDislike(view);
        }
    }
}
