/*
 * Loads the creative material for an ad response and then reports the ad as loaded. run asks the
 * download manager for a task keyed by the url and its last path segment. If TrackingUtils finds
 * it cached, the load is announced at once and a hit_cache event is reported. Otherwise a
 * MaterialDownloadListener is registered under the file name and a resumable high-priority
 * download starts; that listener later reads this task's fields to announce success or failure.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.delegate.AdType;
import com.tencent.klevin.ads.delegate.RewardAdDelegate;
import com.tencent.klevin.ads.ad.AdRequest;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download2.DownloadInfo;
import com.tencent.klevin.download2.DownloadManager;
import com.tencent.klevin.download2.DownloadPriority;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.listener.AdLoadListener;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;
import com.tencent.klevin.utils.TrackingUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AdMaterialTask implements Runnable {
    final String url;
    final AdManager manager;
    final AdRequest request;
    final String posId;
    final Sspservice.SspResponse response;
    final RewardAdDelegate rewardAd;
    final AdLoadListener listener;
    final long template;
    final String materialType;
    /**
     * Wall-clock milliseconds when the load began; elapsed times are measured from it on a cache
     * hit, and on completion when no START event was seen.
     */
    final long startTime;
    final AdType adType;
    final Sspservice.SspRequest sspRequest;

    AdMaterialTask(AdManager manager, String url, AdRequest request, String posId,
                    Sspservice.SspResponse response, RewardAdDelegate rewardAd, AdLoadListener listener,
                    long template, String materialType, long startTime, AdType adType,
                    Sspservice.SspRequest sspRequest) {
        this.manager = manager;
        this.url = url;
        this.request = request;
        this.posId = posId;
        this.response = response;
        this.rewardAd = rewardAd;
        this.listener = listener;
        this.template = template;
        this.materialType = materialType;
        this.startTime = startTime;
        this.adType = adType;
        this.sspRequest = sspRequest;
    }

    @Override
    public void run() {
        // For a url ending "/m/clip.mp4" the name is "clip.mp4"; a url with no slash gives
        // lastIndexOf -1, so the whole url becomes the name.
        DownloadTaskInfo info = DownloadManager.getInstance().getDownload(url,
                url.substring(url.lastIndexOf("/") + 1));
        if (TrackingUtils.isCached(info)) {
            // 缓存中存在素材
            manager.handler.removeCallbacksAndMessages(request);
            ARMLog.s("KLEVINSDK_ads", "素材已存在");
            if (manager.listener != null) {
                manager.listener.onStart(posId);
            }
            AdManager.notifyAdLoaded(manager, response, request, posId, rewardAd, listener);
            // Whole kilobytes by integer division: 1,500,000 bytes gives 1464.
            long materialSize = info.totalBytes / 1024;
            JSONObject object = new JSONObject();
            String userData = "";
            // If building the JSON fails, userData stays empty and the report is still sent.
            try {
                object.put("template", template);
                object.put("materital_type", materialType);
                object.put("material_size", materialSize);
                object.put("hit_cache", 1);
                userData = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Elapsed milliseconds since the load began, narrowed to int.
            int time = (int) (System.currentTimeMillis() - startTime);
            // position[0] assumes the request carries at least one position; an empty array would
            // throw here.
            LogReporter.reportRealTime(AdManager.getAdTypeName(manager, adType), response.requestId, "hit_cache", 0, "",
                    userData, 0, "", "success", sspRequest.position[0], time);
        } else {
            // 缓存中不存在素材
            String filename = url.substring(url.lastIndexOf("/") + 1);
            MaterialDownloadListener listener = new MaterialDownloadListener(this, filename);
            LogReporter.reportRealTime(AdManager.getAdTypeName(manager, adType),
                    response.requestId,
                    "meterial_request", 0, "", "", 0, "",
                    "start", sspRequest.position[0], 0);
            // The listener is registered before startDownload, so it exists before the download
            // can send any events.
            TrackingUtils.registerMaterialListener(filename, listener);
            // DownloadType.NORMAL matters, because the listener ignores events of any other type.
            DownloadInfo downloadInfo = new DownloadInfo.DownloadInfoBuilder(url)
                    .fileName(filename)
                    .directory(manager.getDownloadDir().getAbsolutePath())
                    .resumable(true)
                    .type(DownloadType.NORMAL)
                    .priority(DownloadPriority.HIGH)
                    .build();
            DownloadManager.getInstance().startDownload(downloadInfo);
        }
    }
}
