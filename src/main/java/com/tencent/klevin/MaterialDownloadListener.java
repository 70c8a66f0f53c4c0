/*
 * Turns download events for one material file into the ad-load outcome. AdMaterialTask registers
 * it under a file name before starting the download. Only NORMAL events for that name are handled:
 * the first START records a start time. COMPLETE with a finished file announces the ad as loaded,
 * reports success and releases the registration. FAILED sends a download error and reports
 * failure. Both outcomes cancel the request's queued handler work.
 */
package com.tencent.klevin;

import com.tencent.klevin.ads.delegate.AdErrorCode;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download2.DownloadListener;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.logreport.LogReporter;
import com.tencent.klevin.utils.TrackingUtils;

import org.json.JSONException;
import org.json.JSONObject;

class MaterialDownloadListener implements DownloadListener {
    final AdMaterialTask task;
    final String fileName;
    /**
     * Milliseconds of the first START event; 0 means none has arrived, which makes the outcome
     * time fall back to the task's start time.
     */
    private long startTime;

    MaterialDownloadListener(AdMaterialTask task, String fileName) {
        this.task = task;
        this.fileName = fileName;
        this.startTime = 0;
    }

    @Override
    public void onStatusChanged(DownloadStatus status, DownloadTaskInfo info) {
        // Events for any other file name are ignored here.
        if (!info.fileName.equals(fileName)) {
            return;
        }
        if (info.type == DownloadType.NORMAL && status == DownloadStatus.START) {
            // Only the first START is kept; repeated START events do not reset the time.
            if (startTime == 0) {
                startTime = System.currentTimeMillis();
            }
        }
        if (info.type == DownloadType.NORMAL && status == DownloadStatus.COMPLETE
                && info.isDownloaded()) {
            int time;
            long endTime = System.currentTimeMillis();
            // Example: the task began at 1000, START came at 1500 and COMPLETE at 4000, giving
            // 2500; with no START seen the result is 3000, counted from the task's start.
            if (startTime == 0) {
                time = (int) (endTime - task.startTime);
            } else {
                time = (int) (endTime - startTime);
            }
            task.manager.handler.removeCallbacksAndMessages(task.request);
            ARMLog.s("KLEVINSDK_ads", "素材下载成功");
            if (task.manager.listener != null) {
                task.manager.listener.onStart(task.posId);
            }
            AdManager.notifyAdLoaded(task.manager, task.response, task.request, task.posId,
                    task.rewardAd, task.listener);
            // Kilobytes by integer division, as on the cache-hit path, but with hit_cache 0 to
            // mark a fresh download.
            long materialSize = info.totalBytes / 1024;
            JSONObject object = new JSONObject();
            String userData = "";
            try {
                object.put("template", task.template);
                object.put("materital_type", task.materialType);
                object.put("material_size", materialSize);
                object.put("hit_cache", 0);
                userData = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogReporter.reportRealTime(AdManager.getAdTypeName(task.manager, task.adType), task.response.requestId, "meterial_success", 0,
                    "", userData, 0, "", "success", task.sspRequest.position[0], time);
            // Derived from the url the same way AdMaterialTask derived the registered name, so the
            // release matches the registration.
            String filename = task.url.substring(task.url.lastIndexOf("/") + 1);
            TrackingUtils.releaseMaterialListener(filename);
        } else if (info.type == DownloadType.NORMAL
                && status == DownloadStatus.FAILED) {
            int time;
            long endTime = System.currentTimeMillis();
            if (startTime == 0) {
                time = (int) (endTime - task.startTime);
            } else {
                time = (int) (endTime - startTime);
            }
            task.manager.handler.removeCallbacksAndMessages(task.request);
            // Only "video" and "image" map to an error callback; for any other material type the
            // failure is only logged and reported.
            if (task.materialType.equals("video")) {
                AdManager.notifyAdError(task.manager, task.listener, AdErrorCode.AD_VIDEO_DOWNLOAD_ERROR.code,
                        AdErrorCode.AD_VIDEO_DOWNLOAD_ERROR.message);
            } else if (task.materialType.equals("image")) {
                AdManager.notifyAdError(task.manager, task.listener, AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.code,
                        AdErrorCode.AD_IMAGE_DOWNLOAD_ERROR.message);
            }
            JSONObject object = new JSONObject();
            String userData = "";
            try {
                object.put("template", task.template);
                object.put("materital_type", task.materialType);
                userData = object.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If info.error is null, the NullPointerException is caught, so neither the log line
            // nor the failure report is sent.
            try {
                ARMLog.s("KLEVINSDK_ads", "下载失败，发生异常:" + info.error.toString());
                LogReporter.reportRealTime(AdManager.getAdTypeName(task.manager, task.adType),
                        task.response.requestId, "meterial_fail",
                        info.error.errCode, info.error.detail, userData, 0, "", "error",
                        task.sspRequest.position[0], time);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }
}
