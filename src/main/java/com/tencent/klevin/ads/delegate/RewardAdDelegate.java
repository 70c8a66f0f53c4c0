/*
 * Drives the load callbacks of a reward ad. onAdResponse may start the cover download.
 * CoverCallback and onAfterDownload both call notifyVideoPrepared, and onAfterDownload then
 * reports the ad as loaded. The holder and the listener must be set first, because the callbacks
 * use them.
 */
package com.tencent.klevin.ads.delegate;

import com.tencent.klevin.ads.ad.RewardAd;
import com.tencent.klevin.adinfo.AdTemplateUtils;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.ResourceDownloader;
import com.tencent.klevin.utils.StringUtils;

public class RewardAdDelegate {

    RewardAdImpl adHolder;
    private RewardAd.RewardAdLoadListener listener;
    final ResourceDownloader.DownloadCallback downloadCallback = new CoverCallback(this);
    /**
     * One-shot flag, so onVideoPrepared fires at most once per delegate, whichever path gets there
     * first.
     */
    private boolean prepared;
    /**
     * The cover URL being downloaded, which CoverCallback compares against each download event.
     */
    String coverUrls;

    final void notifyVideoPrepared() {
        if (listener != null && !prepared) {
            prepared = true;
            listener.onVideoPrepared(adHolder);
        }
    }

    private void prepareVideo() {
        coverUrls = adHolder.getAdBean().getCover_urls();
        // With no cover there is nothing to wait for, so the video counts as prepared at once.
        if (StringUtils.isEmpty(coverUrls)) {
            notifyVideoPrepared();
        } else {
            ResourceDownloader.addCallback(downloadCallback);
            ResourceDownloader.download(coverUrls);
        }
    }

    public void setAdHolder(RewardAdImpl adHolder) {
        this.adHolder = adHolder;
    }

    public void setListener(RewardAd.RewardAdLoadListener listener) {
        this.listener = listener;
    }

    public synchronized void onAfterDownload(Sspservice.SspResponse response) {
        if (listener != null) {
            ARMLog.i("RewardAdDelegate", "callAfterDownload");
            // Prepared is reported before loaded. If prepared already fired, this call does
            // nothing.
            notifyVideoPrepared();
            listener.onAdLoaded(adHolder);
        }
    }

    public synchronized void onAdResponse(Sspservice.SspResponse response) {
        if (listener != null && !AdConfigStore.getInstance().isStreamVideoDisabled(AdTemplateUtils.getTemplate(response))) {
            prepareVideo();
        }
    }
}
