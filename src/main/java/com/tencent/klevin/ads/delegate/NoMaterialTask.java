package com.tencent.klevin.ads.delegate;

/**
 * Reports a splash ad whose material file is gone at show time.
 */
class NoMaterialTask extends ErrorNotifyTask {

    NoMaterialTask(SplashAdImpl owner) {
        super(null, owner.listener, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
    }
}
