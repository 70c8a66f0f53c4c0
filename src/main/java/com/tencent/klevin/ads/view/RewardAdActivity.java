/*
 * Reward video screen driven by a one-second tick from AdActivity. run counts the played seconds,
 * reports play start at the first tick and grants the reward when the count reaches the reward
 * time. The first tap on the button ends playback and a second tap closes, passing the skip state
 * and the times to close.
 */
package com.tencent.klevin.ads.view;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.delegate.RewardAdImpl;
import com.tencent.klevin.listener.AdListener;
import com.tencent.klevin.utils.FileUtils;
import com.tencent.klevin.utils.TrackReporter;

import java.util.Arrays;

/**
 * Reward video screen: the video (the downloaded file, else the stream URL) over its cover. The
 * play clock runs the request's reward time; at its end the reward is given and the button closes
 * the ad. Skipping before the end gives no reward.
 */
public class RewardAdActivity extends AdActivity implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {
    /**
     * Starts at -1 so that the first tick, posted by onCreate, counts as second 0.
     */
    private int played = -1;
    private int rewardTime;
    private boolean ended;
    private VideoView video;

    @Override
    AdListener takeListener() {
        return RewardAdImpl.getListener();
    }

    @Override
    String module() {
        return "RewardAD";
    }

    @Override
    View createMaterial() {
        // Read here because createMaterial runs before the first tick. A missing extra means 0,
        // which gives the reward at once.
        rewardTime = getIntent().getIntExtra("adRewardDuration", 0);
        FrameLayout frame = new FrameLayout(this);
        // The cover sits under the video, so it shows whenever the video is hidden.
        frame.addView(image(RewardAdImpl.getBitmap()), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        video = new VideoView(this);
        video.setOnPreparedListener(this);
        video.setOnErrorListener(this);
        video.setVideoPath(FileUtils.exists(path) ? path : getIntent().getStringExtra("videoUrl"));
        frame.addView(video, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        video.start();
        return frame;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        if (getIntent().getBooleanExtra("autoMute", false)) {
            mp.setVolume(0, 0);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // the cover stays in view and the play clock goes on
        video.setVisibility(View.GONE);
        // Returning true also keeps VideoView from showing its own error dialog.
        return true;
    }

    /** One second of play. */
    @Override
    public void run() {
        played++;
        if (played == 0) {
            track("ad_apk_play_start");
            log("play_start");
        }
        // Example: a rewardTime of 15 shows labels from 15 down to 1 and grants the reward on the
        // tick where played reaches 15, about 15 s after the screen opens.
        if (played >= rewardTime) {
            end();
            RewardAd.RewardAdListener l = (RewardAd.RewardAdListener) listener;
            if (l != null) {
                l.onReward();
                l.onVideoComplete();
            }
            track("ad_apk_play_complete");
            log("play_complete");
        } else {
            button.setText("跳过 " + (rewardTime - played));
            handler.postDelayed(this, 1000);
        }
    }

    private void track(String event) {
        TrackReporter.getInstance().reportWithMacros(bean.getPlay_track_urls(),
                Arrays.asList(event, String.valueOf(played), String.valueOf(Math.max(rewardTime - played, 0))),
                Arrays.asList("{PLAY_EVENT_TYPE}", "{PLAY_DURATION}", "{AD_VIDEO_REMAIN}"));
    }

    private void end() {
        ended = true;
        handler.removeCallbacks(this);
        video.stopPlayback();
        button.setText("关闭");
    }

    @Override
    void onButton() {
        // Before the end, a tap only stops the video and relabels the button. A second tap closes,
        // reported as skipped while played is still below rewardTime.
        if (!ended) {
            end();
            log("skip_ad");
            if (listener != null) {
                ((RewardAd.RewardAdListener) listener).onAdSkip();
            }
        } else if (close(played < rewardTime, Math.max(rewardTime - played, 0), played) && listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the shared listener and cover bitmap held by RewardAdImpl.
        RewardAdImpl.clearListener();
        RewardAdImpl.clearBitmap();
        super.onDestroy();
    }
}
