/*
 * Media container that sizes itself from the media's aspect ratio and forwards view lifecycle and
 * touch events to a MediaViewListener. setMediaSize stores the size and requests a new layout, and
 * onMeasure turns that size into an exact height. Each event override calls super first and then
 * the listener, if one is set.
 */
package com.tencent.klevin.ads.nativ.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Holds the image or video of a native ad, keeps the media's aspect ratio and tells its listener
 * about visibility, window and touch events.
 */
public class NativeMediaView extends FrameLayout {
    private MediaViewListener listener;
    private int mediaWidth;
    private int mediaHeight;

    public NativeMediaView(Context context) {
        super(context);
    }

    public void setMediaSize(int width, int height) {
        this.mediaWidth = width;
        this.mediaHeight = height;
        requestLayout();
    }

    /**
     * Alias of setMediaSize for video content.
     */
    public void setVideoSize(int width, int height) {
        setMediaSize(width, height);
    }

    public void setViewStatusListener(MediaViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Applies only when the media size and the width are known and the parent does not fix the
        // height. Otherwise normal measuring applies.
        if (mediaWidth > 0 && mediaHeight > 0 && width > 0 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Example: a width of 1080 and media of 1280x720 give 1080*720/1280 = 607 after
            // integer division.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * mediaHeight / mediaWidth, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (listener != null) {
            listener.onVisibilityChanged(visibility);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttachedToWindow();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) {
            listener.onDetachedFromWindow();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (listener != null) {
            listener.onWindowFocusChanged(hasWindowFocus);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The listener sees every touch but cannot consume it, and dispatch continues to the
        // children as usual.
        if (listener != null) {
            listener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
