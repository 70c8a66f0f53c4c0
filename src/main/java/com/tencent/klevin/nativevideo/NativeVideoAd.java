/*
 * Drives a native video ad. It builds a media view holding a video player and a controller
 * overlay, and starts playback once the downloaded file is ready and the player is on screen. It
 * reports play, pause, resume, quarter-progress, close and exposure events to the ad's tracking
 * URLs. The play state, a played-before flag and three scheduled flags are shared between the
 * callbacks and three delayed Runnables posted through ThreadUtils. getAdView must run before
 * playback or the checks can do anything, since both need the player views. destroy cancels all
 * three Runnables and releases the player.
 */
package com.tencent.klevin.nativevideo;

import android.view.View;
import android.view.ViewGroup;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.nativ.view.CustomVideoView;
import com.tencent.klevin.ads.nativ.view.NativeMediaView;
import com.tencent.klevin.ads.nativ.view.VideoControllerView;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.utils.DeviceUtils;
import com.tencent.klevin.utils.FileUtils;
import com.tencent.klevin.utils.StringUtils;
import com.tencent.klevin.utils.ThreadUtils;
import com.tencent.klevin.utils.TrackReporter;
import com.tencent.klevin.utils.VisibilityUtils;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeVideoAd extends NativeAdBase {

    private static final String TAG = "KLEVINSDK_nativeAd";
    private static final int KLEVIN_AD_VIDEO = 1002;

    // play states
    static final int PLAY_STATE_PLAYING = 1;
    static final int PLAY_STATE_PAUSED = 2;
    static final int PLAY_STATE_COMPLETED = 3;

    /**
     * isVisible treats almost any visible part as visible, while exposure needs 90% of the player
     * visible, without a break, for at least 1000 ms.
     */
    private static final double MIN_VISIBLE_RATIO = 0.001;
    private static final double VISIBLE_RATIO_EXPOSURE = 0.9;
    private static final long EXPOSURE_DURATION = 1000L;
    /**
     * Delays in milliseconds passed to ThreadUtils.postDelayed.
     */
    static final long EXPOSURE_CHECK_INTERVAL = 200L;
    static final long PROGRESS_CHECK_INTERVAL = 1000L;
    static final long VISIBILITY_CHECK_INTERVAL = 500L;

    private NativeMediaView mediaView;

    private CustomVideoView videoView;
    VideoControllerView controllerView;
    private int videoWidth;
    private int videoHeight;
    private String coverUrl;
    /**
     * Set once exposure is reported; after that checkExposure only cancels itself.
     */
    private boolean exposed;
    boolean attached;
    private int[] screenSize;
    /**
     * 0 means no visible streak is running; otherwise it holds the time in milliseconds when the
     * current streak began.
     */
    private long visibleStartTime;
    /**
     * Separates the first start from a resume, and stops a pause event being reported before
     * anything has played.
     */
    private boolean hasPlayed;
    /**
     * Makes onVideoCached fire at most once per ad.
     */
    private boolean cacheNotified;
    private boolean loadFailed;
    /**
     * The three scheduled flags stop a Runnable being posted twice; the matching cancel method
     * clears each one.
     */
    private boolean visibilityCheckScheduled;
    private boolean progressCheckScheduled;
    private boolean exposureCheckScheduled;
    /**
     * Position in milliseconds at the previous progress tick, used to detect when a quarter mark
     * is crossed.
     */
    private int lastProgressPos;
    String videoPath;
    int playState;
    boolean keepPlaying;
    NativeAd.VideoAdListener videoAdListener;

    final Runnable visibilityTask = new VisibilityTask(this);
    final Runnable progressTask = new ProgressTask(this);
    final Runnable exposureTask = new ExposureTask(this);

    public NativeVideoAd(Sspservice.SspResponse sspResponse, NativeAdRequest adRequest,
                Sspservice.Ad ad, String localPath, JSONObject jsonAd) {
        super(sspResponse, adRequest, ad, localPath, jsonAd);
        this.mediaMode = KLEVIN_AD_VIDEO;
        // Missing video fields leave the size at 0 and the cover URL null; a JSON error is logged
        // and the ad is still built.
        try {
            if (null != jsonAd && jsonAd.has("video")) {
                JSONObject video = jsonAd.getJSONObject("video");
                videoWidth = video.optInt("width");
                videoHeight = video.optInt("height");
                if (video.has("cover")) {
                    JSONObject coverObj = video.getJSONObject("cover");
                    coverUrl = coverObj.optString("url");
                }
            }
            ARMLog.i(TAG, "native video ad title=" + title);
        } catch (JSONException e) {
            e.printStackTrace();
            ARMLog.e(TAG, "native video ad parse err: " + e.toString());
        }
    }

    @Override
    public void onAdLoadFailed(int errorCode, String message) {
        ARMLog.e(TAG, "handleAdLoadError err:" + errorCode + " msg:" + message);
        // Remembered so that createPlayerViews can show the error overlay if the views do not
        // exist yet.
        loadFailed = true;
        showErrorControls();
    }

    @Override
    public void onResourceReady(String adPath) {
        // A missing file is handled like a load failure.
        if (!FileUtils.exists(adPath)) {
            ARMLog.e(TAG, "handleAdLoaded file not exist, url: " + adPath);
            loadFailed = true;
            showErrorControls();
            return;
        }
        videoPath = adPath;
        onVideoReady();
    }

    @Override
    public void onClose() {
        // getCurrentPosition is in milliseconds, so 12,500 gives 12 seconds; the values fill the
        // macros in list order, and a position of 0 reports "0".
        int playTime = 0;
        if (videoView != null) {
            playTime = Math.max(videoView.getCurrentPosition() / 1000, 0);
        }
        TrackReporter.getInstance().reportWithMacros(adBean.getClose_track_urls(),
                Arrays.asList("1", "2", "0", playTime > 0 ? String.valueOf(playTime) : "0"),
                Arrays.asList("{SKIP_EVENT_TYPE}", "{AD_SKIP_ACT}", "{AD_VIDEO_REMAIN}", "{PLAY_DURATION}"));
    }

    @Override
    public void destroy() {
        // The Runnables are cancelled before the player is released, so a pending task does not
        // run against released views.
        super.destroy();
        cancelVisibilityCheck();
        cancelProgressUpdate();
        cancelExposureCheck();
        videoAdListener = null;
        if (videoView != null) {
            videoView.release();
            videoView = null;
        }
        if (mediaView != null) {
            mediaView.removeAllViews();
            mediaView = null;
        }
        videoPath = null;
    }

    @Override
    public View getAdView() {
        // The views are created on the first call only; later calls return the same media view.
        createPlayerViews();
        return mediaView;
    }

    @Override
    public int getAdViewHeight() {
        return videoHeight;
    }

    @Override
    public int getAdViewWidth() {
        return videoWidth;
    }

    @Override
    public boolean isMute() {
        // Reports muted before the player exists, matching createPlayerViews, which mutes the new
        // player.
        return videoView == null || videoView.isMuted();
    }

    @Override
    public void setMute(boolean mute) {
        if (videoView != null) {
            if (mute) {
                videoView.mute();
            } else {
                videoView.unmute();
            }
        }
    }

    @Override
    public void setVideoAdListener(NativeAd.VideoAdListener videoAdListener) {
        this.videoAdListener = videoAdListener;
        // A listener set after the file is ready receives onVideoCached at once.
        notifyVideoCached();
    }

    void setPlayState(int playState) {
        this.playState = playState;
    }

    private void reportQuarterProgress(int pos, int total) {
        // Positions are compared in milliseconds, and a mark is reported on the first tick at or
        // past it, the tick before having been short of it. For a 20 s video the quarter, half
        // and three-quarter marks are 5, 10 and 15 s; each is reported once however the ticks fall.
        int quarter = total / 4;
        // Integer division rounds the marks down: a total of 10,002 ms gives 2,500, 5,000 and
        // 7,500.
        int half = quarter * 2;
        int threeQuarters = quarter * 3;
        if (lastProgressPos < quarter && pos >= quarter) {
            TrackReporter.getInstance().report(adBean.getPlay_track_urls(), "ad_apk_play_one_quarter",
                    "{PLAY_EVENT_TYPE}");
        }
        if (lastProgressPos < half && pos >= half) {
            TrackReporter.getInstance().report(adBean.getPlay_track_urls(), "ad_apk_play_one_half", "{PLAY_EVENT_TYPE}");
        }
        if (lastProgressPos < threeQuarters && pos >= threeQuarters) {
            TrackReporter.getInstance().report(adBean.getPlay_track_urls(), "ad_apk_play_three_quarter",
                    "{PLAY_EVENT_TYPE}");
        }
        lastProgressPos = pos;
    }

    private void createPlayerViews() {
        // mediaView is the creation guard; destroy nulls it, so a later call builds new views.
        if (mediaView == null) {
            videoView = new CustomVideoView(FileCleaner.getInstance().getContext());
            videoView.setKeepScreenOn(true);
            setMute(true);
            videoView.setMediaPlayerListener(new PlayerListener(this));
            controllerView = new VideoControllerView(FileCleaner.getInstance().getContext());
            controllerView.setKeepScreenOn(true);
            controllerView.setCoverUrl(coverUrl);
            controllerView.showCover();
            // Shows the error overlay if loading already failed before the views existed.
            showErrorControls();
            videoView.setVideoController(controllerView);
            mediaView = new NativeMediaView(FileCleaner.getInstance().getContext());
            mediaView.addView(videoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.addView(controllerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            mediaView.setVideoSize(videoWidth, videoHeight);
            mediaView.setViewStatusListener(new ViewStatusListener(this));
        }
    }

    private void notifyVideoCached() {
        // Fires when both the listener and the file path are present, so whichever of
        // setVideoAdListener and onVideoReady comes second triggers it.
        if (videoAdListener != null && !StringUtils.isEmpty(videoPath) && !cacheNotified) {
            cacheNotified = true;
            videoAdListener.onVideoCached(this);
        }
    }

    private void showErrorControls() {
        if (loadFailed && controllerView != null) {
            controllerView.showError();
        }
    }

    private void onVideoReady() {
        notifyVideoCached();
        // A completed state is kept, so a finished video is not marked paused and later restarted.
        if (!isCompleted()) {
            setPlayState(PLAY_STATE_PAUSED);
        }
        // If the player is visible, playback starts now; if it is only attached, the checks are
        // started without playing; otherwise nothing is scheduled here.
        if (isVisible()) {
            ARMLog.i(TAG, "native video ad visible after downloaded, title=" + title);
            play();
            scheduleVisibilityCheck();
            scheduleExposureCheck();
        } else if (attached) {
            ARMLog.i(TAG, "native video ad attached after downloaded, title=" + title);
            scheduleVisibilityCheck();
            scheduleExposureCheck();
        }
    }

    private boolean isCompleted() {
        return playState == PLAY_STATE_COMPLETED;
    }

    private boolean isPaused() {
        return playState == PLAY_STATE_PAUSED;
    }

    private boolean isVisible() {
        return VisibilityUtils.isVisible(FileCleaner.getInstance().getContext(),
                videoView, 50, MIN_VISIBLE_RATIO, true);
    }

    /**
     * Progress updates stop first so no progress tick runs while the player is paused.
     */
    final void pause() {
        cancelProgressUpdate();
        if (videoView != null) {
            if (!isCompleted()) {
                // A pause is reported only when leaving a playing state after playback has begun,
                // so repeated pause calls report once.
                if (!isPaused() && hasPlayed) {
                    TrackReporter.getInstance().report(adBean.getPlay_track_urls(), "ad_apk_play_pause", "{PLAY_EVENT_TYPE}");
                }
                setPlayState(PLAY_STATE_PAUSED);
            }
            videoView.pause();
        }
    }

    private void play() {
        // Both the player views from getAdView and a downloaded file are required.
        if (videoView == null || StringUtils.isEmpty(videoPath)) {
            return;
        }
        setPlayState(PLAY_STATE_PLAYING);
        // The data source is set only when the path changed, so a resume continues instead of
        // reloading the file.
        if (!videoPath.equals(videoView.getVideoPath())) {
            videoView.setDataSource(videoPath);
        }
        videoView.start();
        controllerView.onPlayStart();
        // The first start is not reported as a resume; later starts are.
        if (hasPlayed) {
            TrackReporter.getInstance().report(adBean.getPlay_track_urls(), "ad_apk_play_resume", "{PLAY_EVENT_TYPE}");
        }
        hasPlayed = true;
        scheduleProgressUpdate();
        ARMLog.i(TAG, "native video ad play video, title=" + title);
    }

    final void checkExposure() {
        if (exposed) {
            cancelExposureCheck();
            return;
        }
        if (mediaView == null || videoView == null) {
            return;
        }
        if (screenSize == null) {
            screenSize = DeviceUtils.getScreenSize(FileCleaner.getInstance().getContext());
        }
        // The player must be at least a third of the shorter screen side wide; on a 1080 x 2340
        // screen that is 360 px.
        int minDimension = Math.min(screenSize[0], screenSize[1]);
        long currentTime = System.currentTimeMillis();
        // exposed once the video stays mostly visible and large enough for a while
        if (VisibilityUtils.isVisible(FileCleaner.getInstance().getContext(), videoView, 50, VISIBLE_RATIO_EXPOSURE, true)
                && videoView.getWidth() >= minDimension / 3
                && videoView.isPlaying()) {
            // A streak starts on the first passing check and is reported on the first passing
            // check 1000 ms or more later, about the fifth check at 200 ms intervals. Any failing
            // check resets the streak.
            if (visibleStartTime > 0 && currentTime - visibleStartTime >= EXPOSURE_DURATION) {
                reportExposure();
                exposed = true;
                cancelExposureCheck();
            } else if (visibleStartTime <= 0) {
                visibleStartTime = System.currentTimeMillis();
            }
        } else {
            visibleStartTime = 0;
        }
    }

    final void pauseIfHidden() {
        if (!isVisible()) {
            pause();
        }
    }

    final void resumeIfVisible() {
        if (isVisible()) {
            // A completed video is not restarted by becoming visible again.
            if (!isCompleted()) {
                play();
            }
        }
    }

    final void scheduleExposureCheck() {
        // Already posted, so a second call does not queue a duplicate task.
        if (exposureCheckScheduled) {
            return;
        }
        exposureCheckScheduled = true;
        ThreadUtils.postDelayed(exposureTask, EXPOSURE_CHECK_INTERVAL);
    }

    private void scheduleProgressUpdate() {
        if (progressCheckScheduled) {
            return;
        }
        progressCheckScheduled = true;
        ThreadUtils.postDelayed(progressTask, PROGRESS_CHECK_INTERVAL);
    }

    final void scheduleVisibilityCheck() {
        if (visibilityCheckScheduled) {
            return;
        }
        visibilityCheckScheduled = true;
        ThreadUtils.postDelayed(visibilityTask, VISIBILITY_CHECK_INTERVAL);
    }

    final void cancelExposureCheck() {
        ThreadUtils.removeCallbacks(exposureTask);
        exposureCheckScheduled = false;
    }

    final void cancelProgressUpdate() {
        ThreadUtils.removeCallbacks(progressTask);
        progressCheckScheduled = false;
    }

    final void cancelVisibilityCheck() {
        ThreadUtils.removeCallbacks(visibilityTask);
        visibilityCheckScheduled = false;
    }

    final void updateProgress() {
        // Positions are in milliseconds; a negative position or an unknown duration of 0 or less
        // skips the tick, which also avoids dividing by zero.
        int currentPos = videoView.getCurrentPosition();
        int total = videoView.getDuration();
        if (currentPos < 0 || total <= 0) {
            return;
        }
        // For example, 7,500 ms of 30,000 ms gives 25 percent.
        int progressPercent = currentPos * 100 / total;
        controllerView.setProgress(progressPercent);
        reportQuarterProgress(currentPos, total);
        if (videoAdListener != null) {
            videoAdListener.onProgressUpdate(currentPos, total);
        }
    }
}
