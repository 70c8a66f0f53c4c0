/*
 * Receives the checked SSP answer for splash, reward and interstitial loads and carries it to the
 * material download. onResponse runs on the HTTP callback thread after SspCallback.checkResponse,
 * so the first ad's adm is known to be non-null. It drops the answer if the splash timeout already
 * fired, turns an empty material URL into a missing-data error, builds a RewardAdDelegate for
 * reward loads and then calls loadMaterial. onError first cancels any pending splash timeout and
 * then forwards the error unless the timeout has already been reported.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.ads.ad.RewardAdRequest;
import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.ads.delegate.AdType;
import com.tencent.klevin.ads.delegate.RewardAdDelegate;
import com.tencent.klevin.ads.delegate.RewardAdImpl;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.StringUtils;

/**
 * Takes a splash, reward or interstitial SSP answer on to the material download.
 */
class AdResponseHandler implements AdManager.SspListener {
    final AdManager manager;
    final AdRequest request;
    final AdLoadListener listener;
    final AdType type;

    AdResponseHandler(AdManager manager, AdRequest request, AdLoadListener listener, AdType type) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
        this.type = type;
    }

    @Override
    public void onResponse(Sspservice.SspRequest sspRequest, Sspservice.SspResponse response) {
        // True only when the timeout ran first; the entry is also cleared, so nothing more reaches
        // this listener.
        if (manager.timedOut.remove(listener)) {
            return;
        }
        String url = response.posAd[0].ad[0].adm.materialUrl;
        if (StringUtils.isEmpty(url)) {
            // Routed through this class's own onError so that the splash timeout is cancelled as
            // well.
            onError(AdErrorCode.AD_REQUEST_MISSDATA_ERROR.code, AdErrorCode.AD_REQUEST_MISSDATA_ERROR.message);
            return;
        }
        RewardAdDelegate rewardAd = null;
        if (type == AdType.REWARD_AD) {
            rewardAd = new RewardAdDelegate();
            // The cast assumes a reward request came with a RewardAd.RewardAdLoadListener; any
            // other listener type throws ClassCastException here.
            rewardAd.setListener((RewardAd.RewardAdLoadListener) listener);
            rewardAd.setAdHolder(new RewardAdImpl(response, (RewardAdRequest) request, url,
                    manager.getDownloadDir() + "/" + StringUtils.toFileName(url)));
            rewardAd.onAdResponse(response);
        }
        manager.loadMaterial(url, request, response, rewardAd, listener, sspRequest);
    }

    @Override
    public void onError(int code, String msg) {
        // Cancels the timeout loadAd posted under this request as token, so it cannot fire after
        // the error; for non-splash requests nothing is pending.
        manager.handler.removeCallbacksAndMessages(request);
        if (!manager.timedOut.remove(listener)) {
            AdManager.notifyAdError(manager, listener, code, msg);
        }
    }
}
