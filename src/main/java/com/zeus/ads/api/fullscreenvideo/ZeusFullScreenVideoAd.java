package com.zeus.ads.api.fullscreenvideo;

import com.zeus.ads.api.interstitial.ZeusInterstitialAd;

/**
 * Full-screen video through the TopOn interstitial placement TOPON_FULLSCREEN_ID: an interstitial
 * whose video starts when the ad shows and ends when it closes.
 */
public class ZeusFullScreenVideoAd extends ZeusInterstitialAd {
    private static final ZeusFullScreenVideoAd sInstance = new ZeusFullScreenVideoAd();
    private IFullScreenVideoAdListener mListener;

    private ZeusFullScreenVideoAd() {
        super("TOPON_FULLSCREEN_ID");
    }

    public static ZeusFullScreenVideoAd getInstance() {
        return sInstance;
    }

    public void setAdListener(IFullScreenVideoAdListener listener) {
        mListener = listener;
        super.setAdListener(listener);
    }

    @Override
    protected void onShown() {
        mListener.onVideoPlayStart();
    }

    @Override
    protected void onClosing() {
        mListener.onVideoPlayFinish();
    }
}
