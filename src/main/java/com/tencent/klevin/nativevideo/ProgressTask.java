/*
 * Updates the video ad's progress and reposts itself at PROGRESS_CHECK_INTERVAL, so it keeps
 * running until the task is removed from ThreadUtils.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.utils.ThreadUtils;

class ProgressTask implements Runnable {
    final NativeVideoAd owner;

    ProgressTask(NativeVideoAd nativeVideoAd) {
        this.owner = nativeVideoAd;
    }

    @Override
    public void run() {
        this.owner.updateProgress();
        ThreadUtils.postDelayed(this.owner.progressTask, NativeVideoAd.PROGRESS_CHECK_INTERVAL);
    }
}
