/*
 * Polls while a video is playing or paused, pausing playback that has become hidden and resuming
 * paused video that is visible again. Any other play state ends the loop until it is scheduled
 * again.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.utils.ThreadUtils;

class VisibilityTask implements Runnable {
    final NativeVideoAd owner;

    VisibilityTask(NativeVideoAd nativeVideoAd) {
        this.owner = nativeVideoAd;
    }

    @Override
    public void run() {
        int state = this.owner.playState;
        if (state == NativeVideoAd.PLAY_STATE_PLAYING) {
            this.owner.pauseIfHidden();
            ThreadUtils.postDelayed(this.owner.visibilityTask, NativeVideoAd.VISIBILITY_CHECK_INTERVAL);
        } else if (state == NativeVideoAd.PLAY_STATE_PAUSED) {
            this.owner.resumeIfVisible();
            ThreadUtils.postDelayed(this.owner.visibilityTask, NativeVideoAd.VISIBILITY_CHECK_INTERVAL);
        }
    }
}
