/*
 * Passes load results on to the ad. On success it hands over the local path captured at
 * construction and ignores the loaded-ad argument. On failure it calls the subclass first, then
 * the app's interaction listener if one is set.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.listener.AdLoadListener;

class NativeAdLoadCallback implements AdLoadListener<NativeAd> {
    final String localPath;
    final NativeAdBase owner;

    NativeAdLoadCallback(NativeAdBase nativeAd, String localPath) {
        this.owner = nativeAd;
        this.localPath = localPath;
    }

    @Override
    public void onAdLoaded(NativeAd nativeAd) {
        this.owner.onResourceReady(this.localPath);
    }

    @Override
    public void onAdLoadError(int code, String message) {
        this.owner.onAdLoadFailed(code, message);
        NativeAd.AdInteractionListener adInteractionListener = this.owner.interactionListener;
        if (adInteractionListener != null) {
            adInteractionListener.onAdError(this.owner, code, message);
        }
    }
}
