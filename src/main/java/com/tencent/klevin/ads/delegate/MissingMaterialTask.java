package com.tencent.klevin.ads.delegate;

/**
 * Reports an interstitial whose material file is gone at show time.
 */
class MissingMaterialTask implements Runnable {
    final InterstitialAdImpl owner;

    MissingMaterialTask(InterstitialAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onAdError(AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
        }
    }
}
