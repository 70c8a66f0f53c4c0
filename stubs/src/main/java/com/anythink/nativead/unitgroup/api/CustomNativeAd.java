// Stand-in for the TopOn mediation SDK (the real SDK is not available).
package com.anythink.nativead.unitgroup.api;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.BaseAd;

import java.util.List;

/** A native ad as a custom adapter delivers it; subclasses override the getters and call notify*. */
public class CustomNativeAd extends BaseAd {

    /** Receives the ad's events; set by the NativeAd that wraps this ad. */
    public interface EventListener {
        void onAdImpressed();

        void onAdClicked();

        void onAdVideoStart();

        void onAdVideoEnd();

        void onAdDislike();
    }

    private EventListener mEventListener;

    public void setEventListener(EventListener listener) {
        mEventListener = listener;
    }

    public String getIconImageUrl() { return null; }
    public String getMainImageUrl() { return null; }
    public String getAdChoiceIconUrl() { return null; }
    public String getTitle() { return null; }
    public String getDescriptionText() { return null; }
    public String getCallToActionText() { return null; }
    public Bitmap getAdLogo() { return null; }
    public View getAdMediaView(Object... objects) { return null; }
    public boolean isNativeExpress() { return false; }

    public void prepare(View view, FrameLayout.LayoutParams layoutParams) {
    }

    public void prepare(View view, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
    }

    public void destroy() {
    }

    public final void notifyAdImpression() {
        if (mEventListener != null) mEventListener.onAdImpressed();
    }

    public final void notifyAdClicked() {
        if (mEventListener != null) mEventListener.onAdClicked();
    }

    public final void notifyAdVideoStart() {
        if (mEventListener != null) mEventListener.onAdVideoStart();
    }

    public final void notifyAdVideoEnd() {
        if (mEventListener != null) mEventListener.onAdVideoEnd();
    }

    public final void notifyAdDislikeClick() {
        if (mEventListener != null) mEventListener.onAdDislike();
    }
}
