/*
 * Bridges a Klevin interstitial ad into the AnyThink custom interstitial interface.
 * loadCustomNetworkAd reads app_id and unit_id from the server extras, initializes the Klevin SDK
 * first if needed, then requests one ad. The load listener keeps the returned InterstitialAd and
 * sets mLoaded, which isAdReady reports. show attaches the event listener and plays the ad. That
 * listener maps the Klevin show, click, close and error events onto mImpressListener, treating an
 * error as a close.
 */
package com.zeus.sdk.toponadapter.klein.adapter;

import android.app.Activity;
import android.content.Context;

import com.anythink.interstitial.unitgroup.api.CustomInterstitialAdapter;
import com.tencent.klevin.ads.ad.InterstitialAd;
import com.tencent.klevin.ads.ad.InterstitialAdRequest;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.toponadapter.klein.KleinAdapterManager;
import com.zeus.sdk.toponadapter.klein.KlevinInitListener;

import java.util.Map;

public class KleinInterstitialAdapter extends CustomInterstitialAdapter {

    private final static String TAG = KleinInterstitialAdapter.class.getName();

    private String mInterstitialId; //广告位id
    /**
     * Set by onAdLoaded and cleared on a load error; it is not cleared after the ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * isAdReady reports this flag. It is set on load, then cleared at impression, on load
     * failure or on a show error.
     */
    private boolean mLoaded = false;


    /**
     * A missing unit_id key leaves the previous placement id in place; both values are cast to
     * String.
     */
    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        String appId = null;
        //拿到appId和mInterstitialId参数
        if (serverExtras.containsKey("app_id")) {
            appId = (String) serverExtras.get("app_id");
        }

        if (serverExtras.containsKey("unit_id")) {
            mInterstitialId = (String) serverExtras.get("unit_id");
        }

        // When the SDK is not ready, loading waits for init success; a failed init reports code
        // "-1" to the load listener.
        if(!KleinAdapterManager.getInstance().isHasInit()) {
            KleinAdapterManager.getInstance().initKleinSDK(context, appId, new KlevinInitListener() {
                @Override
                public void onSuccess() {
                    startLoad();
                }

                @Override
                public void onFailed() {
                    LogUtils.d(TAG, "init failed can not load interstitial ad!");
                    if (mLoadListener != null) {
                        mLoadListener.onAdLoadError("-1", "init failed can not load interstitial ad!");
                    }
                }
            });
        } else {
            startLoad();
        }



    }

    private void startLoad() {
        InterstitialAdRequest.Builder interstitialBuilder = new InterstitialAdRequest.Builder();
        interstitialBuilder.setAdCount(1);
        // The unit id must be a decimal number, because Long.parseLong throws on null or
        // non-numeric text.
        interstitialBuilder.setPosId(Long.parseLong(mInterstitialId));
        // The result arrives asynchronously at mInterstitialAdLoadListener, not as a return value.
        InterstitialAd.load(interstitialBuilder.build(), mInterstitialAdLoadListener);


    }



    @Override
    public void show(Activity activity) {


        LogUtils.d(TAG, "show klein interstitial ad");
        // When no ad has been loaded, show only logs a line and sends no callback to AnyThink.
        if (mInterstitialAd != null) {
            /*设置插屏广告事件监听*/
            mInterstitialAd.setListener(mInterstitialAdListener);
            /*显示插屏广告*/
            mInterstitialAd.show();
        } else {
            LogUtils.d(TAG, "interstitial ad is not ready");
        }
    }


    private InterstitialAd.InterstitialAdListener mInterstitialAdListener = new InterstitialAd.InterstitialAdListener() {
        /*广告曝光时回调，开发者可根据回调记录流水*/
        @Override
        public void onAdShow() {
            // Clearing the flag at impression makes isAdReady false while the ad is on screen.
            mLoaded = false;
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdShow();
            }

        }

        /*广告被点击时回调，开发者可根据回调记录流水*/
        @Override
        public void onAdClick() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClicked();
            }
        }

        /*插屏广告关闭*/
        @Override
        public void onAdClosed() {
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

        /*插屏广告错误*/
        @Override
        public void onAdError(int code, String msg) {
            // A show error ends the ad as a close.
            LogUtils.d(TAG,"interstitial ad onFail,code = "+code+"; msg = "+msg);
            mLoaded = false;
            if (mImpressListener != null) {
                mImpressListener.onInterstitialAdClose();
            }
        }

    };


    private InterstitialAd.InterstitialAdLoadListener mInterstitialAdLoadListener = new InterstitialAd.InterstitialAdLoadListener() {

        /*  广告加载失败回调*/
        @Override
        public void onAdLoadError(int code, String msg) {
            LogUtils.d(TAG, "interstitial ad load fail,code = " + code + "; msg = " + msg);
            mLoaded = false;
            // The ad object is dropped so a later show cannot play a stale ad.
            mInterstitialAd = null;
            if (mLoadListener != null) {
                // The integer code becomes a string, so code 2001 is passed on as "2001".
                mLoadListener.onAdLoadError("" + code, msg);
            }

        }

        @Override
        public void onAdLoaded(InterstitialAd interstitialAd) {
            LogUtils.d(TAG, "interstitial ad load success ");
            mLoaded = true;
            mInterstitialAd = interstitialAd;

            if (mLoadListener != null) {
                // AnyThink is told the ad is cached only after both the object and the flag are
                // stored.
                mLoadListener.onAdCacheLoaded();
            }
        }
    };


    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return mInterstitialId;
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
}
