/*
 * Runs a splash, reward or interstitial ad load from request to callback. loadAd refuses early
 * when the SDK is not initialized, the position id is not positive or the ad type is switched off
 * in AdConfigStore. requestAd then posts a protobuf SspRequest through HttpClient with an
 * SspCallback, which checks the answer with checkResponse and passes it to an AdResponseHandler.
 * That handler calls loadMaterial, which queues an AdMaterialTask; results come back through
 * notifyAdLoaded or notifyAdError, which post to the main-thread handler. The shared timedOut set
 * lets the response handler and both notify methods drop the late outcome of a splash load whose
 * timeout already fired.
 */
package com.tencent.klevin;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.protobuf.nano.MessageNano;
import com.tencent.klevin.adinfo.AdTemplateUtils;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.ads.delegate.AdType;
import com.tencent.klevin.ads.delegate.InterstitialAdImpl;
import com.tencent.klevin.ads.delegate.RewardAdDelegate;
import com.tencent.klevin.ads.delegate.SplashAdImpl;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.config.ConfigManager;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.StringUtils;
import com.tencent.klevin.utils.TaskExecutor;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The ad load pipeline: SSP request, response checks, material download (AdMaterialTask) and the
 * load callbacks on the main thread.
 */
public class AdManager {
    /**
     * Package-visible so that AdTimeoutTask logs under the same tag.
     */
    static final String TAG = "KLEVINSDK_ads";
    /**
     * Eager singleton built at class load; the private constructor leaves getInstance as the only
     * way to reach it.
     */
    private static final AdManager INSTANCE = new AdManager();

    /** Told when an ad's material is ready, before the load callback; nothing sets one by default. */
    public interface LoadStartListener {
        void onStart(String posId);
    }

    /** Result of one SSP request; called off the main thread. */
    public interface SspListener {
        void onResponse(Sspservice.SspRequest sspRequest, Sspservice.SspResponse response);

        void onError(int code, String msg);
    }

    /**
     * Bound to the main looper, so every load callback posted here runs on the UI thread. It also
     * holds the pending splash timeouts, posted with the request as token so that
     * AdResponseHandler.onError can cancel them with removeCallbacksAndMessages(request).
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Volatile so that a listener set on one thread is seen by other threads without locking.
     */
    volatile LoadStartListener listener;
    /** Load listeners of splash requests whose wait time ran out: their late result or error is dropped. */
    final Set<AdLoadListener> timedOut = Collections.synchronizedSet(new HashSet<AdLoadListener>());
    /**
     * Set by KlevinManager.init only after its other steps succeed; read by loadAd and
     * NativeAd.load on any thread.
     */
    private volatile boolean initialized;

    private AdManager() {
    }

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public boolean isInitialized() {
        return initialized;
    }

    void setInitialized(boolean initialized) {
        this.initialized = initialized;
    }

    public Context getContext() {
        // Null until KlevinManager.init has handed FileCleaner the application context.
        return FileCleaner.getInstance().getContext();
    }

    /** Where ad materials are downloaded to. */
    public File getDownloadDir() {
        // getDataDir dereferences FileCleaner's context, so this needs init to have run; mkdirs
        // does nothing when the folder already exists.
        File dir = new File(FileCleaner.getInstance().getDataDir(), "material");
        dir.mkdirs();
        return dir;
    }

    /**
     * Any request that is not one of the three classes, such as a native request, maps to
     * NATIVE_AD.
     */
    static AdType typeOf(AdRequest request) {
        if (request instanceof SplashAdRequest) {
            return AdType.SPLASH_AD;
        } else if (request instanceof RewardAdRequest) {
            return AdType.REWARD_AD;
        } else if (request instanceof InterstitialAdRequest) {
            return AdType.INTERSTITIAL_AD;
        }
        return AdType.NATIVE_AD;
    }

    /** The module name of the ad type in the log reports. */
    static String getAdTypeName(AdManager manager, AdType type) {
        // The default branch returns an empty name only for AdType values other than these four.
        switch (type) {
            case SPLASH_AD:
                return "SplashAD";
            case REWARD_AD:
                return "RewardAD";
            case INTERSTITIAL_AD:
                return "InterstitialAD";
            case NATIVE_AD:
                return "NativeAD";
            default:
                return "";
        }
    }

    /** "video" for reward and native-video templates (102, 103, 202), else "image". */
    public static String getMaterialType(long template) {
        return template == 102 || template == 103 || template == 202 ? "video" : "image";
    }

    /**
     * The error of an SSP response, or null when it carries an ad: SSP codes map to their
     * AdErrorCode (unknown ones to AD_REQUEST_INVALID_RESPONSE), no ad to AD_REQUEST_NOADRESPONSE.
     */
    static AdErrorCode checkResponse(Sspservice.SspResponse response) {
        // The status code is checked before the contents, so a non-zero code wins even when ads
        // are present; a code that fromSspCode does not map becomes AD_REQUEST_INVALID_RESPONSE.
        if (response.code != 0) {
            AdErrorCode code = AdErrorCode.fromSspCode(response.code);
            return code != null ? code : AdErrorCode.AD_REQUEST_INVALID_RESPONSE;
        }
        // Short-circuit order guards each index: an empty posAd stops before posAd[0] is read.
        // Only the first ad of the first position is checked, which is what lets later stages read
        // posAd[0].ad[0].adm without their own null checks.
        if (response.posAd.length == 0 || response.posAd[0].ad.length == 0 || response.posAd[0].ad[0].adm == null) {
            return AdErrorCode.AD_REQUEST_NOADRESPONSE;
        }
        return null;
    }

    /**
     * Loads a splash, reward or interstitial ad: the listener gets onAdLoaded once the material is
     * downloaded, or onAdLoadError (splash: onTimeOut after the request's wait time).
     */
    public void loadAd(AdRequest request, AdLoadListener listener) {
        // The first failing check wins: uninitialized, then a non-positive position id, then a
        // disabled ad type.
        AdType type = typeOf(request);
        AdConfigStore store = AdConfigStore.getInstance();
        AdErrorCode error = null;
        if (!initialized) {
            error = AdErrorCode.SDK_INIT_UNINITIALIZED;
        } else if (request.getPosId() <= 0) {
            error = AdErrorCode.AD_NULL_POSID_ERROR;
        } else if (type == AdType.SPLASH_AD ? !store.isSplashEnabled()
                : type == AdType.REWARD_AD ? !store.isRewardEnabled() : !store.isInterstitialEnabled()) {
            error = AdErrorCode.AD_INVALID_FUNCTION;
        }
        // The refusal is posted through notifyAdError, so the listener hears it on the main thread
        // after loadAd has returned.
        if (error != null) {
            ARMLog.s(TAG, "load refused: " + error.message);
            notifyAdError(this, listener, error.code, error.message);
            return;
        }
        if (request instanceof SplashAdRequest) {
            // Posted before the request is sent, so the wait covers both the network call and the
            // material download. postAtTime uses the uptime clock; a wait time of 3000 fires 3000
            // ms of uptime from now unless the request token is removed first.
            handler.postAtTime(new AdTimeoutTask(this, request, listener), request,
                    SystemClock.uptimeMillis() + ((SplashAdRequest) request).getWaitTime());
        }
        requestAd(request, new AdResponseHandler(this, request, listener, type));
    }

    /** Sends the SSP request of an ad request (POST of the protobuf bytes to ssp/request). */
    public void requestAd(AdRequest request, SspListener sspListener) {
        // One Position per request, carrying the request's ad count.
        Sspservice.SspRequest sspRequest = new Sspservice.SspRequest();
        Sspservice.Position position = new Sspservice.Position();
        position.posId = request.getPosId();
        position.adCount = request.getAdCount();
        sspRequest.position = new Sspservice.Position[]{position};
        sspRequest.app = FileCleaner.getInstance().getApp();
        sspRequest.device = FileCleaner.getInstance().getDevice();
        // The start event is logged before the HTTP call; SspCallback logs the matching response
        // event.
        LogReporter.reportCgi(getAdTypeName(this, typeOf(request)), "", "ad_request", 0, "", "", 1, "", "start", position, 0);
        // The path is appended directly to ConfigManager's base URL, so that base has to end with
        // its own slash.
        Request httpRequest = new Request.RequestBuilder()
                .url(ConfigManager.getInstance().getBaseUrl() + "ssp/request")
                .post("application/x-protobuf", MessageNano.toByteArray(sspRequest))
                .build();
        // enqueue returns at once; SspCallback runs on the HTTP client's thread, which is why
        // SspListener calls arrive off the main thread.
        HttpClient.newCall(httpRequest).enqueue(new SspCallback(this, request, sspRequest, sspListener));
    }

    /** Downloads (or finds cached) the material of a loaded ad, then completes the load. */
    public void loadMaterial(String url, AdRequest request, Sspservice.SspResponse response, RewardAdDelegate rewardAd,
                             AdLoadListener listener, Sspservice.SspRequest sspRequest) {
        // Returns right away: the download and the final callback happen inside the AdMaterialTask
        // on TaskExecutor. rewardAd is null for every load except reward.
        long template = AdTemplateUtils.getTemplate(response);
        TaskExecutor.getInstance().execute(new AdMaterialTask(this, url, request, String.valueOf(request.getPosId()),
                response, rewardAd, listener, template, getMaterialType(template), System.currentTimeMillis(),
                typeOf(request), sspRequest));
    }

    static void notifyAdLoaded(AdManager manager, Sspservice.SspResponse response, final AdRequest request, String posId,
                               final RewardAdDelegate rewardAd, final AdLoadListener listener) {
        // A splash whose timeout already fired is dropped here, and removing the entry clears it
        // for the listener's next load.
        if (manager.timedOut.remove(listener)) {
            ARMLog.s(TAG, "ad loaded after its wait time: dropped");
            return;
        }
        // Built the same way as the paths in AdResponseHandler and NativeAd (download dir plus
        // toFileName of the material URL), so all of them name the same file.
        String localPath = manager.getDownloadDir() + "/" + StringUtils.toFileName(response.posAd[0].ad[0].adm.materialUrl);
        if (request instanceof SplashAdRequest) {
            manager.handler.post(new SplashAdNotifyTask(manager, listener,
                    new SplashAdImpl(response, (SplashAdRequest) request, localPath)));
        } else if (request instanceof RewardAdRequest) {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    // A reward load does not call its listener here; the delegate set up in
                    // AdResponseHandler holds that listener.
                    rewardAd.onAfterDownload(response);
                }
            });
        } else {
            // Only an InterstitialAdRequest produces an ad object on this branch; any other
            // request type leaves ad as null.
            final InterstitialAd ad = request instanceof InterstitialAdRequest
                    ? new InterstitialAdImpl(response, (InterstitialAdRequest) request, localPath) : null;
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoaded(ad);
                }
            });
        }
    }

    /**
     * The log line is written even when the error is then dropped for a timed-out splash or a null
     * listener.
     */
    static void notifyAdError(AdManager manager, final AdLoadListener listener, final int code, final String msg) {
        ARMLog.s(TAG, "ad load error " + code + ": " + msg);
        if (listener != null && !manager.timedOut.remove(listener)) {
            manager.handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onAdLoadError(code, msg);
                }
            });
        }
    }
}
