/*
 * Wraps one MediaPlayer at a time for a SurfaceView. setDataSource replaces the player and
 * prepares it asynchronously. onPrepared marks it ready and runs any start that was requested too
 * early. The surface callbacks attach or detach the display as the surface comes and goes.
 * Playback events go to the PlayerCallback, and errors also go to the VideoControllerView. The
 * mute state lives in the view and is reapplied to each new player.
 */
package com.tencent.klevin.ads.nativ.view;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * Plays a local video file with MediaPlayer on a SurfaceView.
 */
public class CustomVideoView extends SurfaceView implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    private MediaPlayer player;
    private NativeVideoPlayer.PlayerCallback callback;
    private VideoControllerView controller;
    private String videoPath;
    /**
     * True only between onPrepared and the next release. The getters check it so they do not call
     * the player before it is ready.
     */
    private boolean prepared;
    /**
     * Set when start is called before preparation, and cleared by pause and release.
     */
    private boolean startWhenPrepared;
    private boolean muted;

    public CustomVideoView(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public void setMediaPlayerListener(NativeVideoPlayer.PlayerCallback callback) {
        this.callback = callback;
    }

    public void setVideoController(VideoControllerView controller) {
        this.controller = controller;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setDataSource(String path) {
        // The old player is released first, which also reports onVideoStop if a player existed.
        release();
        videoPath = path;
        player = new MediaPlayer();
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(path);
            // If the surface is not ready yet, surfaceCreated attaches the display later.
            if (getHolder().getSurface() != null && getHolder().getSurface().isValid()) {
                player.setDisplay(getHolder());
            }
            applyVolume();
            player.prepareAsync();
        } catch (Exception e) {
            // Failures during setup are reported like a playback error, as MEDIA_ERROR_UNKNOWN
            // with MEDIA_ERROR_IO as the extra.
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    public void start() {
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        player.start();
        if (callback != null) {
            callback.onVideoStart();
        }
    }

    public void pause() {
        startWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
            if (callback != null) {
                callback.onVideoPause();
            }
        }
    }

    public void release() {
        if (player != null) {
            player.release();
            player = null;
            if (callback != null) {
                callback.onVideoStop();
            }
        }
        prepared = false;
        startWhenPrepared = false;
        videoPath = null;
    }

    public boolean isPlaying() {
        // The prepared check comes first, so player.isPlaying is never reached before preparation.
        return prepared && player.isPlaying();
    }

    /** -1 until the video is prepared. */
    public int getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : -1;
    }

    public int getDuration() {
        return prepared ? player.getDuration() : 0;
    }

    public void mute() {
        muted = true;
        applyVolume();
    }

    public void unmute() {
        muted = false;
        applyVolume();
    }

    public boolean isMuted() {
        return muted;
    }

    private void applyVolume() {
        if (player != null) {
            // Volume is either full or silent, on both channels.
            float volume = muted ? 0f : 1f;
            player.setVolume(volume, volume);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        if (callback != null) {
            callback.onVideoLoad();
        }
        // The flag is cleared before start is called, so the deferred start runs only once.
        if (startWhenPrepared) {
            startWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (callback != null) {
            callback.onVideoComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (controller != null) {
            controller.showError();
        }
        if (callback != null) {
            callback.onVideoError(what, extra);
        }
        // Returning true marks the error as handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (player != null) {
            // Detaching the display keeps the player from drawing into a destroyed surface.
            player.setDisplay(null);
        }
    }
}
