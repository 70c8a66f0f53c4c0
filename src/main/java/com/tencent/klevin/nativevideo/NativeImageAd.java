/*
 * A native ad that shows a single image inside a NativeMediaView and reports exposure once the
 * image has been on screen long enough. getAdView builds the view and starts loading if a local
 * path is already known; otherwise onResourceReady starts the load when the path arrives. A
 * successful load sets imageLoaded and starts a 200 ms poll through ExposureCheckTask.
 * checkExposure reports exposure once the loaded image has stayed visible, and wide enough, for at
 * least a second. destroy stops the poll and drops the image view.
 */
package com.tencent.klevin.nativevideo;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.nativ.view.NativeMediaView;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.common.image.ImageLoader;
import com.tencent.klevin.common.image.LoadCallback;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.DeviceUtils;
import com.tencent.klevin.utils.ThreadUtils;
import com.tencent.klevin.utils.TrackReporter;
import com.tencent.klevin.utils.VisibilityUtils;

import java.io.File;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class NativeImageAd extends NativeAdBase {
    private int height;
    private NativeMediaView mediaView;
    private String imageUrl;
    private boolean exposed;
    private LoadCallback loadCallback = new ImageLoadCallback(this);
    /**
     * Set after the first load call, so later getAdView or onResourceReady calls do not load the
     * image again.
     */
    private boolean loadRequested;
    private String localPath;
    private int width;

    boolean imageLoaded;
    private boolean checkScheduled;
    private int[] screenSize;
    final Runnable exposureCheck = new ExposureCheckTask(this);
    private ImageView imageView;
    /**
     * The time the image first passed the visibility test in the current run, or 0 after a failed
     * check.
     */
    private long visibleSince;

    public NativeImageAd(Sspservice.SspResponse sspResponse, NativeAdRequest nativeAdRequest, Sspservice.Ad ad, String localPath, JSONObject json) {
        super(sspResponse, nativeAdRequest, ad, localPath, json);
        this.mediaMode = 1001;
        try {
            if (json != null && json.has("image")) {
                JSONObject image = json.getJSONObject("image");
                // A missing width or height becomes 0 and a missing url becomes an empty string.
                // JSONException is raised only when "image" is not an object.
                this.width = image.optInt("width");
                this.height = image.optInt("height");
                this.imageUrl = image.optString("url");
            }
            ARMLog.i("KLEVINSDK_nativeAd", "native image ad title=" + this.title);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the view pair once. The image fills the media view.
     */
    private void initView() {
        if (this.mediaView == null) {
            this.imageView = new ImageView(FileCleaner.getInstance().getContext());
            this.mediaView = new NativeMediaView(FileCleaner.getInstance().getContext());
            this.mediaView.addView(this.imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.mediaView.setMediaSize(this.width, this.height);
        }
    }

    private synchronized void loadImage() {
        if (!this.loadRequested) {
            File file = new File(this.localPath);
            // A cached local file is used in preference to loading from imageUrl.
            if (file.exists()) {
                ImageLoader.getInstance().load(file).into(this.imageView, this.loadCallback);
            } else {
                ImageLoader.getInstance().load(this.imageUrl).into(this.imageView, this.loadCallback);
            }
        }
        this.loadRequested = true;
    }

    final void checkExposure() {
        if (this.exposed) {
            cancelCheck();
            return;
        }
        // Before getAdView builds the views, or after destroy clears imageView, a check changes
        // nothing.
        if (this.mediaView != null && this.imageView != null) {
            if (this.screenSize == null) {
                this.screenSize = DeviceUtils.getScreenSize(FileCleaner.getInstance().getContext());
            }
            int screenWidth = this.screenSize[0];
            int screenHeight = this.screenSize[1];
            // The image must be at least a third as wide as the shorter screen side: for example,
            // 360 px on a 1080 × 2340 screen.
            int min = Math.min(screenWidth, screenHeight);
            long currentTimeMillis = System.currentTimeMillis();
            if (VisibilityUtils.isVisible(FileCleaner.getInstance().getContext(), this.imageView, 50, 0.9d, true) && this.imageView.getWidth() >= min / 3 && this.imageLoaded) {
                long since = this.visibleSince;
                // Exposure needs one second of unbroken visibility. The first passing check
                // records the time, and a later check at least 1000 ms on reports, such as the
                // fifth 200 ms poll after that.
                if (since > 0 && currentTimeMillis - since >= 1000) {
                    reportExposure();
                    this.exposed = true;
                    cancelCheck();
                    return;
                } else if (this.visibleSince <= 0) {
                    this.visibleSince = System.currentTimeMillis();
                    return;
                } else {
                    return;
                }
            }
            // Any failed check restarts the one-second count.
            this.visibleSince = 0L;
            return;
        }
    }

    final void scheduleCheck() {
        // Stops a second poll loop from being posted while one is already scheduled.
        if (this.checkScheduled) {
            return;
        }
        this.checkScheduled = true;
        ThreadUtils.postDelayed(this.exposureCheck, 200);
    }

    final void cancelCheck() {
        ThreadUtils.removeCallbacks(this.exposureCheck);
        // Clearing the flag lets a later successful load start polling again.
        this.checkScheduled = false;
    }

    @Override
    public void onAdLoadFailed(int code, String message) {
    }

    @Override
    public void onResourceReady(String path) {
        this.localPath = path;
        // With no image view yet, the load waits until getAdView, which finds the stored path.
        if (this.imageView != null) {
            loadImage();
        }
    }

    @Override
    public void onClose() {
        // Reports close tracking with fixed values for the four macros.
        TrackReporter.getInstance().reportWithMacros(this.adBean.getClose_track_urls(), Arrays.asList("1", "2", "0", "0"), Arrays.asList("{SKIP_EVENT_TYPE}", "{AD_SKIP_ACT}", "{AD_VIDEO_REMAIN}", "{PLAY_DURATION}"));
    }

    @Override
    public void destroy() {
        super.destroy();
        cancelCheck();
        // With imageView null, any check still queued does nothing.
        this.imageView = null;
    }

    @Override
    public View getAdView() {
        initView();
        if (!TextUtils.isEmpty(this.localPath)) {
            loadImage();
        }
        return this.mediaView;
    }

    @Override
    public int getAdViewHeight() {
        return this.height;
    }

    @Override
    public int getAdViewWidth() {
        return this.width;
    }

    @Override
    public boolean isMute() {
        return true;
    }

    @Override
    public void setMute(boolean mute) {
    }

    @Override
    public void setVideoAdListener(NativeAd.VideoAdListener videoAdListener) {
    }
}
