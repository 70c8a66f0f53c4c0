/*
 * Base class for native ads. It holds the ad data, the texts read from the "icard" JSON, the
 * tracking position and the app's listeners, and wires up clicks, dislikes, downloads and exposure
 * reporting. Clicks go through AdClickListener to handleClick, which either starts a download or
 * opens the installed app, depending on downloadState. setDownloadListener registers a
 * DownloadStateListener for this ad with the DownloadManager and reports the current state once
 * through DownloadStatusTask. destroy unregisters it and drops the listeners. Subclasses supply
 * the view, loading and close behaviour, and call reportExposure once their visibility rules are
 * met.
 */
package com.tencent.klevin.nativevideo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.R;
import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.ads.ad.NativeAd;
import com.tencent.klevin.ads.ad.NativeAdRequest;
import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.config.AdConfigStore;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.download2.DownloadListener;
import com.tencent.klevin.download2.DownloadManager;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.AppUtils;
import com.tencent.klevin.utils.TaskExecutor;
import com.tencent.klevin.utils.TrackReporter;
import com.tencent.klevin.utils.TrackingUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class NativeAdBase extends NativeAd {
    protected int mediaMode;
    protected Sspservice.Adm adm;
    protected String description;
    protected String downloadButtonLabel;
    protected AdBean adBean;
    protected String icon;
    protected AdInteractionListener interactionListener;
    /**
     * Sent with every real-time log. adCount and posId keep their defaults when no request is
     * given.
     */
    protected Sspservice.Position position = new Sspservice.Position();
    boolean exposureReported;
    AppDownloadListener downloadListener;
    /**
     * Starts as NONE, so a click before any download update starts a download.
     */
    DownloadStatus downloadState = DownloadStatus.NONE;
    /**
     * One instance per ad, so destroy can remove the same object from the DownloadManager.
     */
    private final DownloadListener downloadStateListener = new DownloadStateListener(this);
    public AdLoadListener<NativeAd> loadListener;
    protected String title;

    public NativeAdBase(Sspservice.SspResponse sspResponse, NativeAdRequest nativeAdRequest, Sspservice.Ad ad, String localPath, JSONObject json) {
        this.adBean = new AdBean(sspResponse, ad);
        if (nativeAdRequest != null) {
            this.position.adCount = nativeAdRequest.getAdCount();
            this.position.posId = nativeAdRequest.getPosId();
        }
        if (ad != null) {
            this.adm = ad.adm;
        }
        // Carries localPath, so onResourceReady later receives the path given here.
        this.loadListener = new NativeAdLoadCallback(this, localPath);
        if (json != null) {
            // All four card values are read before any field is set. A card missing any key
            // therefore throws and leaves title, description, icon and label all null.
            try {
                if (json.has("icard")) {
                    JSONObject card = json.getJSONObject("icard");
                    String title = card.getString("title");
                    String description = card.getString("desc");
                    String icon = card.getString("icon");
                    String downloadButtonLabel = card.getString("btn_label");
                    this.icon = icon;
                    this.title = title;
                    this.description = description;
                    this.downloadButtonLabel = downloadButtonLabel;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    void handleClick(Activity activity) {
        DownloadStatus downloadStatus = this.downloadState;
        // Each state listed here starts or resumes the download. Any state other than these and
        // INSTALLED is ignored.
        if (downloadStatus == DownloadStatus.NONE || downloadStatus == DownloadStatus.COMPLETE || downloadStatus == DownloadStatus.PAUSE || downloadStatus == DownloadStatus.FAILED || downloadStatus == DownloadStatus.PROGRESS) {
            TrackingUtils.startDownload(activity, this.adBean.getDownload_url(), this.adBean);
        } else if (downloadStatus == DownloadStatus.INSTALLED) {
            // The package name comes from the ad's adm.
            AppUtils.openApp(FileCleaner.getInstance().getContext(), this.adBean.getAdm().packageName);
        }
    }

    public abstract void onAdLoadFailed(int code, String message);

    public abstract void onResourceReady(String path);

    protected boolean isExpired() {
        // A null adm counts as not expired. Elapsed milliseconds are cut down to whole seconds:
        // for example, 59,999 ms gives 59, so against a limit of 60 the ad is still valid.
        return this.adm != null && (System.currentTimeMillis() - this.adm.timestamp) / 1000 >= AdConfigStore.getInstance().getExpireTime();
    }

    public abstract void onClose();

    @Override
    public void destroy() {
        this.interactionListener = null;
        DownloadManager.getInstance().removeDownloadListener(this.downloadStateListener);
        this.downloadListener = null;
    }

    @Override
    public Bitmap getAdLogo() {
        return BitmapFactory.decodeResource(FileCleaner.getInstance().getContext().getResources(), R.mipmap.klevin_logo);
    }

    @Override
    public String getDescription() {
        return this.description;
    }

    @Override
    public String getDownloadButtonLabel() {
        return this.downloadButtonLabel;
    }

    @Override
    public String getIcon() {
        return this.icon;
    }

    @Override
    public int getMediaMode() {
        return this.mediaMode;
    }

    @Override
    public String getTitle() {
        return this.title;
    }

    @Override
    public void registerAdDislikeViews(List<View> views, NativeAd.AdDislikeListener adDislikeListener) {
        // Null or empty lists are ignored. Each view gets its own handler, and all the handlers
        // share the same dislike listener.
        if (views != null && !views.isEmpty()) {
            for (View view : views) {
                view.setOnClickListener(new DislikeClickListener(this, adDislikeListener));
            }
        }
    }

    @Override
    public void registerAdInteractionViews(Activity activity, List<View> views, NativeAd.AdInteractionListener adInteractionListener) {
        // Set even when no views are given, and it replaces any earlier listener.
        this.interactionListener = adInteractionListener;
        if (views != null && !views.isEmpty()) {
            for (View view : views) {
                view.setOnClickListener(new AdClickListener(this, activity));
            }
        }
    }

    @Override
    public void setDownloadListener(AppDownloadListener appDownloadListener) {
        this.downloadListener = appDownloadListener;
        DownloadManager.getInstance().addDownloadListener(this.downloadStateListener);
        // Reports the current download state once, in the background.
        TaskExecutor.getInstance().execute(new DownloadStatusTask(this));
    }

    protected void reportExposure() {
        // An expired ad reports nothing, and the app gets no onAdShow.
        if (isExpired()) {
            ARMLog.i("KLEVINSDK_nativeAd", "doReportExposureEvent, expire");
            return;
        }
        TrackReporter.getInstance().report(this.adBean.getImp_track_urls(), "ad_imp", "{IMP_EVENT_TYPE}");
        LogReporter.reportRealTime("NativeAD", this.adBean.getRequestId(), "show_success", 0, "", "", 0, "", "success", this.position, 0);
        AdInteractionListener adInteractionListener = this.interactionListener;
        if (adInteractionListener != null) {
            adInteractionListener.onAdShow(this);
        }
    }
}
