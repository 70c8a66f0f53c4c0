/*
 * Passes player events from NativeVideoPlayer on to a native video ad. It sends play-start and
 * play-complete tracking, updates the ad's controller view when playback completes, and forwards
 * each event to the app's VideoAdListener when one is set.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.ads.nativ.view.NativeVideoPlayer;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.utils.TrackReporter;

class PlayerListener implements NativeVideoPlayer.PlayerCallback {
    final NativeVideoAd owner;

    PlayerListener(NativeVideoAd nativeVideoAd) {
        this.owner = nativeVideoAd;
    }

    @Override
    public void onVideoPause() {
        if (this.owner.videoAdListener != null) {
            this.owner.videoAdListener.onVideoPaused(this.owner);
        }
    }

    @Override
    public void onVideoLoad() {
        // keepPlaying guards the play-start tracking, so it is sent only when a load arrives while
        // the flag is still false.
        if (!this.owner.keepPlaying) {
            this.owner.keepPlaying = true;
            TrackReporter.getInstance().report(this.owner.adBean.getPlay_track_urls(), "ad_apk_play_start", "{PLAY_EVENT_TYPE}");
        }
        if (this.owner.videoAdListener != null) {
            this.owner.videoAdListener.onVideoLoad(this.owner);
        }
    }

    @Override
    public void onVideoStart() {
        if (this.owner.videoAdListener != null) {
            this.owner.videoAdListener.onVideoStartPlay(this.owner);
        }
    }

    @Override
    public void onVideoStop() {
    }

    @Override
    public void onVideoComplete() {
        this.owner.setPlayState(NativeVideoAd.PLAY_STATE_COMPLETED);
        // Progress updates are cancelled before the bar is set to 100, so the periodic update does
        // not change it afterwards.
        this.owner.cancelProgressUpdate();
        this.owner.controllerView.setProgress(100);
        this.owner.controllerView.showCompleted();
        TrackReporter.getInstance().report(this.owner.adBean.getPlay_track_urls(), "ad_apk_play_complete", "{PLAY_EVENT_TYPE}");
        if (this.owner.videoAdListener != null) {
            this.owner.videoAdListener.onVideoComplete(this.owner);
        }
    }

    @Override
    public void onVideoError(int what, int extra) {
        ARMLog.e("KLEVINSDK_nativeAd", "native video ad play error, title=" + this.owner.title + " what=" + what + " extra=" + extra);
        if (this.owner.videoAdListener != null) {
            this.owner.videoAdListener.onVideoError(what, extra);
        }
    }
}
