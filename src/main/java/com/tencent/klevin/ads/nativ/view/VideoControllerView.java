/*
 * Overlay built in code from three stacked children: the cover image, a bottom progress bar and an
 * error text. The methods switch their visibility: showCover before playback, onPlayStart while
 * playing, showCompleted at the end and showError on failure.
 */
package com.tencent.klevin.ads.nativ.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.klevin.common.image.ImageLoader;

/**
 * Overlay of a native video: the cover image before playback and after the end, a progress bar
 * while playing, and an error message when the video cannot be played.
 */
public class VideoControllerView extends FrameLayout {
    private final ImageView coverView;
    private final ProgressBar progressBar;
    private final TextView errorView;
    private String coverUrl;
    /**
     * Set on the first load attempt, so the cover image is requested at most once, even if
     * setCoverUrl changes the URL later.
     */
    private boolean coverLoaded;

    public VideoControllerView(Context context) {
        super(context);
        coverView = new ImageView(context);
        coverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(coverView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // The maximum is 100, so setProgress takes a percentage from 0 to 100.
        progressBar.setMax(100);
        progressBar.setVisibility(GONE);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        errorView = new TextView(context);
        errorView.setText("Video failed to load");
        errorView.setGravity(Gravity.CENTER);
        errorView.setVisibility(GONE);
        addView(errorView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    public void setCoverUrl(String url) {
        this.coverUrl = url;
    }

    public void showCover() {
        coverView.setVisibility(VISIBLE);
        // Nothing is loaded while the URL is null or empty, and a later showCover tries again once
        // a URL is set.
        if (!coverLoaded && !TextUtils.isEmpty(coverUrl)) {
            coverLoaded = true;
            ImageLoader.getInstance().load(coverUrl).into(coverView, null);
        }
    }

    public void showError() {
        // The error leaves the cover's current visibility as it is and only hides the progress
        // bar.
        progressBar.setVisibility(GONE);
        errorView.setVisibility(VISIBLE);
    }

    public void onPlayStart() {
        coverView.setVisibility(GONE);
        errorView.setVisibility(GONE);
        progressBar.setVisibility(VISIBLE);
    }

    public void setProgress(int percent) {
        progressBar.setProgress(percent);
    }

    public void showCompleted() {
        progressBar.setVisibility(GONE);
        showCover();
    }
}
