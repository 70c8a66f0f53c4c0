package com.tencent.klevin.ads.delegate;

/**
 * Reports an interstitial whose material file is gone at show time.
 */
class MissingMaterialTask extends ErrorNotifyTask {

    MissingMaterialTask(InterstitialAdImpl owner) {
        super(null, owner.listener, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
    }
}
