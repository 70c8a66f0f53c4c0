package com.tencent.klevin;

import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.nativevideo.NativeAdBase;
import com.tencent.klevin.nativevideo.NativeImageAd;
import com.tencent.klevin.nativevideo.NativeVideoAd;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.StringUtils2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the native ads of an SSP answer (template 202 video, else image), hands them to the
 * load listener and then downloads each one's material for its own load listener.
 */
class NativeResponseHandler implements AdManager.SspListener, Runnable {
    final AdManager manager;
    final NativeAdRequest request;
    final NativeAd.NativeAdLoadListener listener;
    final List<NativeAd> ads = new ArrayList<>();
    int errorCode;
    String errorMsg;

    NativeResponseHandler(AdManager manager, NativeAdRequest request, NativeAd.NativeAdLoadListener listener) {
        this.manager = manager;
        this.request = request;
        this.listener = listener;
    }

    @Override
    public void onResponse(Sspservice.SspRequest sspRequest, Sspservice.SspResponse response) {
        List<NativeAdBase> built = new ArrayList<>();
        List<String> urls = new ArrayList<>();
        for (Sspservice.Ad ad : response.posAd[0].ad) {
            if (ad == null || ad.adm == null) {
                continue;
            }
            String url = ad.adm.materialUrl;
            String localPath = manager.getDownloadDir() + "/" + StringUtils2.toFileName(url);
            JSONObject json = null;
            try {
                json = StringUtils2.isEmpty(ad.adm.creative) ? null : new JSONObject(ad.adm.creative);
            } catch (Exception e) {
                ARMLog.e(AdManager.TAG, "native creative: " + e);
            }
            built.add(ad.adm.template == 202 ? new NativeVideoAd(response, request, ad, localPath, json)
                    : new NativeImageAd(response, request, ad, localPath, json));
            urls.add(url);
        }
        ads.addAll(built);
        manager.handler.post(this);
        for (int i = 0; i < built.size(); i++) {
            if (!StringUtils2.isEmpty(urls.get(i))) {
                manager.loadMaterial(urls.get(i), request, response, null, built.get(i).loadListener, sspRequest);
            }
        }
    }

    @Override
    public void onError(int code, String msg) {
        errorCode = code;
        errorMsg = msg;
        manager.handler.post(this);
    }

    @Override
    public void run() {
        if (listener == null) {
            return;
        }
        if (errorMsg != null) {
            listener.onAdLoadError(errorCode, errorMsg);
        } else {
            listener.onAdLoaded(ads);
        }
    }
}
