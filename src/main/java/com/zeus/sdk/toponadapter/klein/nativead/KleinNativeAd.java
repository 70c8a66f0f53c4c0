/*
 * Wraps one Klevin NativeAd as an AnyThink CustomNativeAd. The asset getters log the Klevin value
 * and return it, or fall back to the superclass when there is no wrapped ad. prepare with a view
 * list registers the first view as the dislike target and the rest as interaction views. It turns
 * Klevin click, impression and video start and end callbacks into the matching notify calls.
 * destroy passes through to the wrapped ad.
 */
package com.zeus.sdk.toponadapter.klein.nativead;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;

import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.tencent.klevin.ads.ad.NativeAd;
import com.zeus.core.api.ZeusPlatform;
import com.zeus.log.api.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class KleinNativeAd extends CustomNativeAd {

    private static final String TAG = KleinNativeAd.class.getName();

    /**
     * Set only by the constructor. The getters, destroy and prepare all check it for null.
     */
    private NativeAd mNativeAd;

    public KleinNativeAd(NativeAd ad) {
        this.mNativeAd = ad;
    }

    /**
     * Each asset getter below has the same shape: log the Klevin value and return it, or return
     * the superclass default when mNativeAd is null.
     */
    @Override
    public String getIconImageUrl() {
        String iconUrl;
        if (mNativeAd != null) {
            LogUtils.d(TAG, "getIconImageUrl = " + mNativeAd.getIcon());
            iconUrl = mNativeAd.getIcon();
        } else {
            iconUrl = super.getIconImageUrl();
        }
        return iconUrl;
    }

    @Override
    public String getTitle() {
        String title;
        if (mNativeAd != null) {
            LogUtils.d(TAG, "getTitle = " + mNativeAd.getTitle());
            title = mNativeAd.getTitle();
        } else {
            title = super.getTitle();
        }
        return title;
    }

    @Override
    public Bitmap getAdLogo() {
        Bitmap adLogo;
        if (mNativeAd != null) {
            LogUtils.d(TAG, "getAdLogo = " + mNativeAd.getAdLogo());
            adLogo = mNativeAd.getAdLogo();
        } else {
            adLogo = super.getAdLogo();
        }
        return adLogo;
    }

    @Override
    public String getDescriptionText() {
        String desc;
        if (mNativeAd != null) {
            LogUtils.d(TAG, "getDescriptionText = " + mNativeAd.getDescription());
            desc = mNativeAd.getDescription();
        } else {
            desc = super.getDescriptionText();
        }
        return desc;
    }

    /**
     * The call-to-action text is the Klevin download button label.
     */
    @Override
    public String getCallToActionText() {
        String action;
        if (mNativeAd != null) {
            LogUtils.d(TAG, "getCallToActionText = " + mNativeAd.getDownloadButtonLabel());
            action = mNativeAd.getDownloadButtonLabel();
        } else {
            action = super.getCallToActionText();
        }
        return action;
    }

    /**
     * The varargs are used only for the superclass fallback. Otherwise the Klevin ad view is
     * returned directly.
     */
    @Override
    public View getAdMediaView(Object... objects) {
        View mediaView;
        if (mNativeAd != null) {
            LogUtils.d(TAG, "getAdMediaView = " + mNativeAd.getAdView());
            mediaView = mNativeAd.getAdView();
        } else {
            mediaView = super.getAdMediaView(objects);
        }
        return mediaView;
    }

    @Override
    public void destroy() {
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    /**
     * This overload registers nothing, so clicks and impressions are reported only when the list
     * overload is used.
     */
    @Override
    public void prepare(View view, FrameLayout.LayoutParams layoutParams) {

    }

    @Override
    public void prepare(View view, List<View> list, FrameLayout.LayoutParams layoutParams) {
        // With a null or empty list nothing is registered, so no click, impression or video
        // notifications will follow.
        if (mNativeAd != null && list != null && list.size()>0) {
            // the first view of the list serves as the dislike view, the rest are clickable views
            View customView = list.get(0);
            // This removes the view from the caller's own list. Example: [close, title, image]
            // leaves dislike views [close] and interaction views [title, image], and the caller's
            // list shrinks to two.
            list.remove(customView);
            List<View> dislikeViews = new ArrayList<>();
            dislikeViews.add(customView);
            mNativeAd.registerAdDislikeViews(dislikeViews, new NativeAd.AdDislikeListener() {
                @Override
                public void onAdDislike(View view) {
                    notifyAdDislikeClick();
                }
            });
            // The activity comes from ZeusPlatform, not from the context of the registered views.
            mNativeAd.registerAdInteractionViews(ZeusPlatform.getInstance().getActivity(), list, new NativeAd.AdInteractionListener() {
                @Override
                public void onAdClick(NativeAd nativeAd, View clickedView) {
                    LogUtils.d(TAG, "onAdClick");
                    notifyAdClicked();
                }

                @Override
                public void onAdShow(NativeAd nativeAd) {
                    LogUtils.d(TAG, "onAdShow");
                    notifyAdImpression();
                }

                @Override
                public void onAdError(NativeAd nativeAd, int code, String msg) {
                    // Interaction errors are only logged. No notify call is made.
                    LogUtils.d(TAG, "onAdError code = " + code + "; msg = " + msg);
                }
            });
            // Only video start and completion are forwarded. Cached, load, pause and error events
            // are only logged.
            mNativeAd.setVideoAdListener(new NativeAd.VideoAdListener() {
                @Override
                public void onVideoCached(NativeAd nativeAd) {
                    LogUtils.d(TAG, "onVideoCached");
                }

                @Override
                public void onVideoLoad(NativeAd nativeAd) {
                    LogUtils.d(TAG, "onVideoLoad");
                }

                @Override
                public void onVideoError(int what, int extra) {
                    LogUtils.d(TAG, "onVideoError code = " + what);
                }

                @Override
                public void onVideoStartPlay(NativeAd nativeAd) {
                    LogUtils.d(TAG, "onVideoStartPlay");
                    notifyAdVideoStart();
                }

                @Override
                public void onVideoPaused(NativeAd nativeAd) {
                    LogUtils.d(TAG, "onVideoPaused");
                }

                @Override
                public void onProgressUpdate(long current, long total) {
                }

                @Override
                public void onVideoComplete(NativeAd nativeAd) {
                    LogUtils.d(TAG, "onVideoComplete");
                    notifyAdVideoEnd();
                }
            });
        }
    }
}
