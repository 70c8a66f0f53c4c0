/*
 * Drives a native video ad from its media view's window and visibility events. Visibility and
 * exposure checks run only while the view is attached, visible and has a video path. Hiding or
 * detaching the view cancels both checks and pauses playback.
 */
package com.tencent.klevin.nativevideo;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.klevin.ads.nativ.view.MediaViewListener;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.utils.StringUtils;

class ViewStatusListener implements MediaViewListener {
    final NativeVideoAd owner;

    ViewStatusListener(NativeVideoAd nativeVideoAd) {
        this.owner = nativeVideoAd;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Any value other than VISIBLE, or a missing video path, takes the pause branch.
        if (visibility == View.VISIBLE && !StringUtils.isEmpty(this.owner.videoPath)) {
            this.owner.scheduleVisibilityCheck();
            this.owner.scheduleExposureCheck();
        } else {
            this.owner.cancelVisibilityCheck();
            this.owner.cancelExposureCheck();
            this.owner.pause();
        }
    }

    @Override
    public void onTouch(MotionEvent motionEvent) {
    }

    @Override
    public void onAttachedToWindow() {
        // Recorded on the ad before any check is scheduled.
        this.owner.attached = true;
        ARMLog.i("KLEVINSDK_nativeAd", "native video ad attach to window, title=" + this.owner.title);
        if (!StringUtils.isEmpty(this.owner.videoPath)) {
            this.owner.scheduleVisibilityCheck();
            this.owner.scheduleExposureCheck();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        this.owner.attached = false;
        this.owner.cancelVisibilityCheck();
        this.owner.cancelExposureCheck();
        this.owner.pause();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
