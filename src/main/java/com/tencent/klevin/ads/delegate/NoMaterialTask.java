package com.tencent.klevin.ads.delegate;

/**
 * Reports a splash ad whose material file is gone at show time.
 */
class NoMaterialTask implements Runnable {
    final SplashAdImpl owner;

    NoMaterialTask(SplashAdImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.listener != null) {
            owner.listener.onAdError(AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
        }
    }
}
