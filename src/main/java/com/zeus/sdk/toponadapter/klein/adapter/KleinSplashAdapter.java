/*
 * Adapts the Klevin splash SDK to the AnyThink custom splash adapter contract. loadCustomNetworkAd
 * reads app_id and unit_id from the server extras and initializes the SDK through
 * KleinAdapterManager if that has not happened yet. startLoad then requests one ad and reports the
 * result to mLoadListener. The load callbacks and show share mSplashAd and mLoaded: a successful
 * load sets both. show attaches a listener that forwards skip, show, click, close and error events
 * to mImpressionListener, then displays the ad. show does nothing but log until a load has
 * succeeded.
 */
package com.zeus.sdk.toponadapter.klein.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.anythink.splashad.unitgroup.api.CustomSplashAdapter;
import com.tencent.klevin.KlevinManager;
import com.tencent.klevin.ads.ad.SplashAd;
import com.tencent.klevin.ads.ad.SplashAdRequest;
import com.zeus.core.impl.ZeusSDK;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.toponadapter.klein.KleinAdapterManager;
import com.zeus.sdk.toponadapter.klein.KlevinInitListener;

import java.util.Map;

public class KleinSplashAdapter extends CustomSplashAdapter {

    private static final String TAG = KleinSplashAdapter.class.getName();

    /**
     * Unit id taken from the server extras. startLoad parses it as a long, and
     * getNetworkPlacementId returns it unchanged.
     */
    private String mSplashId;
    /**
     * Set by onAdLoaded and cleared by load error, close and show error. show only acts while it
     * is non-null.
     */
    private SplashAd mSplashAd;
    /**
     * True from a successful load until the first onAdShow, a load timeout, or an error.
     */
    private boolean mLoaded = false;

    @Override
    public void show(Activity activity, ViewGroup parent) {
        if (mSplashAd != null) {
            // The listener is attached just before show() so that the events of this display go to
            // the current mImpressionListener.
            mSplashAd.setListener(new SplashAd.SplashAdListener() {
                @Override
                public void onAdSkip() {
                    // Skip is reported as a dismiss, like close, but unlike close it keeps the
                    // mSplashAd reference.
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                }

                @Override
                public void onAdShow() {
                    // Readiness is cleared once the ad is on screen, so isAdReady returns false
                    // for an ad that is already showing.
                    mLoaded = false;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdShow();
                    }
                }

                @Override
                public void onAdClick() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdClicked();
                    }
                }

                @Override
                public void onAdClosed() {
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                    // Dropping the reference means a later show only logs "not ready" until a new
                    // load succeeds.
                    mSplashAd = null;
                }

                @Override
                public void onAdError(int ecode, String msg) {
                    LogUtils.d(TAG, "splash ad show onAdError = " + ecode + "; msg = " + msg);
                    // A show error ends the splash as a dismiss, as skip and close do.
                    mLoaded = false;
                    if (mImpressionListener != null) {
                        mImpressionListener.onSplashAdDismiss();
                    }
                    mSplashAd = null;
                }
            });
            mSplashAd.show();
        } else {
            // No impression callback fires in this case.
            LogUtils.e(TAG, "klevin splash ad not ready");
        }
    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        // Stays null until a load call whose extras contain unit_id.
        return mSplashId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KleinAdapterManager.getInstance().getNetworkSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return KleinAdapterManager.getInstance().getNetworkName();
    }

    @Override
    public boolean isAdReady() {
        return mLoaded;
    }

    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {
        String appId = null;
        // If the key is missing, appId stays null and is passed to the SDK init as is.
        if (serverExtras.containsKey("app_id")) {
            appId = (String) serverExtras.get("app_id");
        }
        if (serverExtras.containsKey("unit_id")) {
            mSplashId = (String) serverExtras.get("unit_id");
        }
        // Initialization runs only the first time. After that, loads go straight to startLoad.
        if (!KleinAdapterManager.getInstance().isHasInit()) {
            KleinAdapterManager.getInstance().initKleinSDK(context, appId, new KlevinInitListener() {
                @Override
                public void onSuccess() {
                    // wait a little longer if the SDK has no identifier yet
                    long delay = 0;
                    // Example: if the identifier is empty, startLoad runs 800 ms after init
                    // succeeds; otherwise it is posted with a delay of 0.
                    if (TextUtils.isEmpty(KlevinManager.getIdentifier())) {
                        delay = 800;
                    }
                    // startLoad is posted through ZeusSDK rather than called inside the init
                    // callback.
                    ZeusSDK.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            startLoad();
                        }
                    }, delay);
                }

                @Override
                public void onFailed() {
                    LogUtils.d(TAG, "init failed can not load splash ad!");
                    // An init failure surfaces as a load error with code "-1", so the mediation
                    // layer sees a failed load.
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("-1", "init failed can not load splash ad!");
                    }
                }
            });
        } else {
            startLoad();
        }
    }

    private void startLoad() {
        SplashAdRequest.Builder builder = new SplashAdRequest.Builder();
        // Waits up to 5000 ms for one ad. Example: unit id "123" becomes position id 123L. A null
        // or non-numeric id makes Long.parseLong throw.
        builder.setWaitTime(5000L).setAdCount(1).setPosId(Long.parseLong(mSplashId));
        SplashAd.load(builder.build(), new SplashAd.SplashAdLoadListener() {
            @Override
            public void onTimeOut() {
                // A timeout clears readiness but, unlike onAdLoadError, leaves mSplashAd as it
                // was.
                mLoaded = false;
                LogUtils.d(TAG, "splash ad load onTimeOut ");
                if (mLoadListener != null) {
                    mLoadListener.onAdLoadError("-1", "splash ad load onTimeOut");
                }
            }

            @Override
            public void onAdLoadError(int ecode, String msg) {
                mLoaded = false;
                mSplashAd = null;
                LogUtils.d(TAG, "splash ad load fail,code = " + ecode + "; msg = " + msg);
                if (mLoadListener != null) {
                    // The integer code is passed on as text, for example 404 becomes "404".
                    mLoadListener.onAdLoadError(ecode + "", msg);
                }

            }

            @Override
            public void onAdLoaded(SplashAd splashAd) {
                mLoaded = true;
                mSplashAd = splashAd;
                LogUtils.d(TAG, "splash ad load success ");
                if (mLoadListener != null) {
                    // Reports a ready ad. mSplashAd is already set, so show can use it.
                    mLoadListener.onAdCacheLoaded();
                }
            }
        });
    }
}
