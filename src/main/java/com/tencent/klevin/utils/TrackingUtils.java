package com.tencent.klevin.utils;

import android.app.Activity;

import com.tencent.klevin.ads.bean.AdBean;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download2.DownloadInfo;
import com.tencent.klevin.download2.DownloadListener;
import com.tencent.klevin.download2.DownloadManager;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.logreport.LogReporter;

import java.util.HashMap;
import java.util.Map;

/**
 * Download-related helpers of the ad SDK: material listeners, cache check and download events.
 */
public class TrackingUtils {

    private static final String TAG = "KLEVINSDK_Tracking";

    private static final Map<String, DownloadListener> MATERIAL_LISTENERS = new HashMap<>();

    /**
     * Sends a download event to the log server at once, the event as its command.
     */
    public static void report(String requestId, String event) {
        LogReporter.reportRealTime("Download", requestId, event, 0, "", "", 0, "", "success", null, 0);
    }

    public static boolean isCached(DownloadTaskInfo info) {
        return info != null && info.status == DownloadStatus.COMPLETE && info.isDownloaded();
    }

    /**
     * Registers the listener of a material download before it starts.
     */
    public static void registerMaterialListener(String fileName, DownloadListener listener) {
        synchronized (MATERIAL_LISTENERS) {
            DownloadListener old = MATERIAL_LISTENERS.put(fileName, listener);
            if (old != null) {
                DownloadManager.getInstance().removeDownloadListener(old);
            }
        }
        DownloadManager.getInstance().addDownloadListener(listener);
    }

    /**
     * Called once a material is downloaded: its listener is no longer needed.
     */
    public static void releaseMaterialListener(String fileName) {
        DownloadListener listener;
        synchronized (MATERIAL_LISTENERS) {
            listener = MATERIAL_LISTENERS.remove(fileName);
        }
        if (listener != null) {
            DownloadManager.getInstance().removeDownloadListener(listener);
        }
    }

    /**
     * Starts (or resumes) the download of an advertised app; the file is named after the URL's
     * last segment, as the native ads look it up.
     */
    public static void startDownload(Activity activity, String url, AdBean adBean) {
        DownloadInfo info = new DownloadInfo.DownloadInfoBuilder(url)
                .fileName(StringUtils.toFileName(url))
                .type(DownloadType.APK)
                .title(adBean.getAdm().appName)
                .referrer(adBean.getAdm().packageName)
                .extra("requestId", adBean.getRequestId())
                .build();
        int code = DownloadManager.getInstance().startDownload(info);
        if (code != 0) {
            ARMLog.e(TAG, "startDownload failed: " + code + ", url=" + url);
        }
    }
}
