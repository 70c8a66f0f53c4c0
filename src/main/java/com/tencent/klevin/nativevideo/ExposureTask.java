/*
 * Polls a video ad's exposure at EXPOSURE_CHECK_INTERVAL. It reposts before checking, so the check
 * itself can cancel the next run.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.utils.ThreadUtils;

class ExposureTask implements Runnable {
    final NativeVideoAd owner;

    ExposureTask(NativeVideoAd nativeVideoAd) {
        this.owner = nativeVideoAd;
    }

    @Override
    public void run() {
        ThreadUtils.postDelayed(this.owner.exposureTask, NativeVideoAd.EXPOSURE_CHECK_INTERVAL);
        this.owner.checkExposure();
    }
}
