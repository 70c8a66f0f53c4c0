package com.tencent.klevin.ads.nativ.view;

import android.view.MotionEvent;

/**
 * View events of a NativeMediaView, passed on to the ad that owns it.
 */
public interface MediaViewListener {
    void onVisibilityChanged(int visibility);

    void onTouch(MotionEvent event);

    void onAttachedToWindow();

    void onDetachedFromWindow();

    void onWindowFocusChanged(boolean hasFocus);
}
