/*
 * Polls an image ad's exposure every 200 ms. It reposts itself before checking, so a cancelCheck
 * inside checkExposure removes that repost.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.utils.ThreadUtils;

class ExposureCheckTask implements Runnable {
    final NativeImageAd owner;

    ExposureCheckTask(NativeImageAd nativeImageAd) {
        this.owner = nativeImageAd;
    }

    @Override
    public void run() {
        ThreadUtils.postDelayed(this.owner.exposureCheck, 200);
        this.owner.checkExposure();
    }
}
