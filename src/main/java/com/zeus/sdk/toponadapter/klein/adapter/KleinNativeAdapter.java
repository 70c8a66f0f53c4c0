/*
 * Bridges Klevin native ads into the AnyThink custom native interface. loadCustomNetworkAd reads
 * app_id and unit_id, initializes the Klevin SDK through KleinAdapterManager when needed, and then
 * requests one native ad. The first returned ad is wrapped in KleinNativeAd and handed to
 * mLoadListener, which is then responsible for rendering and events. Load errors are forwarded as
 * string codes.
 */
package com.zeus.sdk.toponadapter.klein.adapter;

import android.content.Context;

import com.anythink.nativead.unitgroup.api.CustomNativeAdapter;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.zeus.log.api.LogUtils;
import com.zeus.sdk.toponadapter.klein.KleinAdapterManager;
import com.zeus.sdk.toponadapter.klein.KlevinInitListener;
import com.zeus.sdk.toponadapter.klein.nativead.KleinNativeAd;

import java.util.List;
import java.util.Map;

public class KleinNativeAdapter extends CustomNativeAdapter {

    private final static String TAG = KleinNativeAdapter.class.getName();


    private String mNativeId; //广告位id
    /**
     * Set true on a non-empty result and false on a load error; this class does not otherwise read
     * it.
     */
    private boolean mLoaded = false;
    private NativeAd mNativeAd;


    @Override
    public void loadCustomNetworkAd(Context context, Map<String, Object> serverExtras, Map<String, Object> localExtras) {

        String appId = null;
        //拿到appId和mNativeId参数
        if (serverExtras.containsKey("app_id")) {
            appId = (String) serverExtras.get("app_id");
        }

        if (serverExtras.containsKey("unit_id")) {
            mNativeId = (String) serverExtras.get("unit_id");
        }

        if(!KleinAdapterManager.getInstance().isHasInit()) {
            KleinAdapterManager.getInstance().initKleinSDK(context, appId, new KlevinInitListener() {
                @Override
                public void onSuccess() {
                    startLoad();
                }

                @Override
                public void onFailed() {
                    LogUtils.d(TAG, "init failed can not load native ad!");
                    // Init failure is reported with code "-1" and the fixed message.
                    mLoadListener.onAdLoadError("-1", "init failed can not load native ad!");
                }
            });
        } else {
            startLoad();
        }

    }

    private void startLoad() {
        // Unlike the other adapters, the placement id is parsed with Integer.parseInt, so it must
        // fit in an int.
        NativeAdRequest adRequest = new NativeAdRequest.Builder().setPosId(Integer.parseInt(mNativeId)).setAdCount(1).build();
        NativeAd.load(adRequest, new NativeAd.NativeAdLoadListener() {
            @Override
            public void onAdLoadError(final int err, final String msg) {
                mLoaded = false;
                LogUtils.e(TAG, "err: " + err + " " + msg);
                mLoadListener.onAdLoadError("" + err, msg);
            }

            @Override
            public void onAdLoaded(List<NativeAd> nativeAds) {
                // Only the first ad is used. A null or empty list sends neither success nor error
                // to the load listener.
                if(nativeAds!=null&&nativeAds.size()>0){
                    mLoaded = true;
                    LogUtils.d(TAG, "native ad loaded ");
                    // The Klevin ad is wrapped in KleinNativeAd so AnyThink can handle it as its
                    // own native ad type.
                    mLoadListener.onAdCacheLoaded(new KleinNativeAd(nativeAds.get(0)));
                }
            }
        });

    }

    @Override
    public void destory() {

    }

    @Override
    public String getNetworkPlacementId() {
        return mNativeId;
    }

    @Override
    public String getNetworkSDKVersion() {
        return KleinAdapterManager.getInstance().getNetworkSDKVersion();
    }

    @Override
    public String getNetworkName() {
        return KleinAdapterManager.getInstance().getNetworkName();
    }

}
