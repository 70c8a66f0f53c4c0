/*
 * Loads native ads on a path of its own beside AdManager.loadAd. load checks only initialization
 * and the position id, then sends the SSP request and moves the checked answer off the HTTP thread
 * with ThreadUtils.post. onAdResponse builds an image or video ad for each ad of the first
 * position, hands the whole list to the load listener, and only then starts each ad's material
 * download, whose result goes to that ad's own loadListener. Errors before the list exists reach
 * the load listener through notifyError.
 */
package com.tencent.klevin.ads.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.tencent.klevin.AdManager;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.nativevideo.NativeAdBase;
import com.tencent.klevin.nativevideo.NativeImageAd;
import com.tencent.klevin.nativevideo.NativeVideoAd;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.StringUtils;
import com.tencent.klevin.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A native ad: its texts, icon and media view, which the app lays out itself.
 */
public abstract class NativeAd {

    /**
     * Requests ads for the request's position. The listener gets the ads as soon as the server
     * answers; each ad then downloads its image or video and tells its own load listener.
     */
    public static void load(final NativeAdRequest request, final NativeAdLoadListener listener) {
        final AdManager manager = AdManager.getInstance();
        // No AdConfigStore switch is checked here, unlike AdManager.loadAd; uninitialized takes
        // precedence over a bad position id.
        AdErrorCode error = !manager.isInitialized() ? AdErrorCode.SDK_INIT_UNINITIALIZED
                : request.getPosId() <= 0 ? AdErrorCode.AD_NULL_POSID_ERROR : null;
        if (error != null) {
            notifyError(listener, error.code, error.message);
            return;
        }
        manager.requestAd(request, new AdManager.SspListener() {
            @Override
            public void onResponse(final Sspservice.SspRequest sspRequest, final Sspservice.SspResponse response) {
                // The answer arrives on the HTTP client's thread; building the ads is handed to
                // ThreadUtils.post instead of running there.
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        onAdResponse(manager, request, sspRequest, response, listener);
                    }
                });
            }

            @Override
            public void onError(int code, String msg) {
                notifyError(listener, code, msg);
            }
        });
    }

    /** Builds an image or video ad (by template) for each ad of the answer, then downloads each one's material. */
    private static void onAdResponse(AdManager manager, NativeAdRequest request, Sspservice.SspRequest sspRequest,
                             Sspservice.SspResponse response, NativeAdLoadListener listener) {
        List<NativeAd> ads = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (Sspservice.Ad ad : response.posAd[0].ad) {
            // checkResponse only vouched for the first ad, so a later ad without adm gets an empty
            // Adm and the loop never dereferences null.
            Sspservice.Adm adm = ad.adm != null ? ad.adm : new Sspservice.Adm();
            JSONObject creative = null;
            try {
                // On a parse error creative stays null and the ad is built without it.
                creative = new JSONObject(adm.creative);
            } catch (JSONException e) {
                ARMLog.e("KLEVINSDK_nativeAd", "native creative parse err: " + e);
            }
            // urls is filled in the same order as ads, so index i pairs each ad with its material
            // URL below.
            urls.add(adm.materialUrl);
            String path = manager.getDownloadDir() + "/" + StringUtils.toFileName(adm.materialUrl);
            // Only template 202 yields a video ad here; every other template gets an image ad.
            ads.add(adm.template == 202 ? new NativeVideoAd(response, request, ad, path, creative)
                    : new NativeImageAd(response, request, ad, path, creative));
        }
        // The app receives the ads before any material is downloaded; whether each one is ready
        // comes later through its own loadListener.
        listener.onAdLoaded(ads);
        for (int i = 0; i < ads.size(); i++) {
            // Every element is a NativeVideoAd or a NativeImageAd built above, so the cast holds.
            NativeAdBase ad = (NativeAdBase) ads.get(i);
            String url = urls.get(i);
            // An empty URL fails only this ad; the loop goes on with the others.
            if (StringUtils.isEmpty(url)) {
                ad.loadListener.onAdLoadError(AdErrorCode.AD_REQUEST_MISSDATA_ERROR.code, AdErrorCode.AD_REQUEST_MISSDATA_ERROR.message);
            } else {
                // No reward delegate for native ads; each ad gets a separate AdMaterialTask.
                manager.loadMaterial(url, request, response, null, ad.loadListener, sspRequest);
            }
        }
    }

    private static void notifyError(final NativeAdLoadListener listener, final int code, final String msg) {
        // Posted even when reached from inside load, so onAdLoadError is not called before load
        // returns.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                listener.onAdLoadError(code, msg);
            }
        });
    }

    public abstract void destroy();

    public abstract Bitmap getAdLogo();

    public abstract String getDescription();

    public abstract String getDownloadButtonLabel();

    public abstract String getIcon();

    public abstract int getMediaMode();

    public abstract String getTitle();

    public abstract void registerAdDislikeViews(List<View> views, AdDislikeListener listener);

    public abstract void registerAdInteractionViews(Activity activity, List<View> views, AdInteractionListener listener);

    public abstract void setDownloadListener(AppDownloadListener listener);

    public abstract View getAdView();

    public abstract int getAdViewHeight();

    public abstract int getAdViewWidth();

    public abstract boolean isMute();

    public abstract void setMute(boolean mute);

    public abstract void setVideoAdListener(VideoAdListener listener);

    public interface NativeAdLoadListener {
        void onAdLoadError(int code, String message);

        /**
         * Gets every ad of one answer at once, including any that later fail through their own
         * load listeners.
         */
        void onAdLoaded(List<NativeAd> ads);
    }

    public interface AdDislikeListener {
        void onAdDislike(View view);
    }

    public interface AdInteractionListener {
        void onAdClick(NativeAd ad, View view);

        void onAdShow(NativeAd ad);

        void onAdError(NativeAd ad, int code, String message);
    }

    public interface VideoAdListener {
        void onVideoCached(NativeAd ad);

        void onVideoLoad(NativeAd ad);

        void onVideoError(int what, int extra);

        void onVideoStartPlay(NativeAd ad);

        void onVideoPaused(NativeAd ad);

        void onProgressUpdate(long current, long total);

        void onVideoComplete(NativeAd ad);
    }
}
