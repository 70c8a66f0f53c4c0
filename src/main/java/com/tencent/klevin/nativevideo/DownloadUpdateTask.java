/*
 * Maps one download status plus its task info onto the ad: it stores the status on the owning
 * NativeAdBase, then calls the matching AppDownloadListener method with byte counts, file name and
 * the ad's app name.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.ads.ad.AppDownloadListener;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;

/**
 * Runs on the main thread for each download event of the ad's own app: keeps the ad's download
 * state for its click handling and tells the app's download listener.
 */
class DownloadUpdateTask implements Runnable {
    /**
     * Gives access to the NativeAdBase whose state and listener this task updates.
     */
    final DownloadStateListener listener;
    final DownloadStatus status;
    final DownloadTaskInfo info;

    DownloadUpdateTask(DownloadStateListener listener, DownloadStatus status, DownloadTaskInfo info) {
        this.listener = listener;
        this.status = status;
        this.info = info;
    }

    @Override
    public void run() {
        NativeAdBase owner = this.listener.owner;
        // The state is stored before the listener check, so the ad keeps the download state even
        // when no app listener is set.
        owner.downloadState = status;
        AppDownloadListener l = owner.downloadListener;
        if (l == null) {
            return;
        }
        String appName = owner.adBean.getAdm().appName;
        // START and PROGRESS both report as active with total and downloaded bytes; COMPLETE
        // passes only the total; any status not listed here falls through to onIdle.
        if (status == DownloadStatus.START || status == DownloadStatus.PROGRESS) {
            l.onDownloadActive(info.totalBytes, info.downloadedBytes, info.fileName, appName);
        } else if (status == DownloadStatus.PAUSE) {
            l.onDownloadPaused(info.totalBytes, info.downloadedBytes, info.fileName, appName);
        } else if (status == DownloadStatus.FAILED) {
            l.onDownloadFailed(info.totalBytes, info.downloadedBytes, info.fileName, appName);
        } else if (status == DownloadStatus.COMPLETE) {
            l.onDownloadFinished(info.totalBytes, info.fileName, appName);
        } else if (status == DownloadStatus.INSTALLED) {
            l.onInstalled(info.fileName, appName);
        } else {
            l.onIdle();
        }
    }
}
