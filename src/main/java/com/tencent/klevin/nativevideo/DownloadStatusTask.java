/*
 * Reads the current state of the ad's download once and reports it to the app's
 * AppDownloadListener. A newly set listener thus learns whether the download is finished, paused,
 * running, failed, installed or idle. The task runs on TaskExecutor from setDownloadListener, and
 * later changes arrive through DownloadStateListener.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.download2.DownloadManager;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.utils.AppUtils;
import com.tencent.klevin.utils.StringUtils;

class DownloadStatusTask implements Runnable {
    final NativeAdBase owner;

    DownloadStatusTask(NativeAdBase nativeAd) {
        this.owner = nativeAd;
    }

    @Override
    public void run() {
        // destroy clears downloadListener, so a task that runs after destroy does nothing.
        if (this.owner.adBean == null || this.owner.downloadListener == null) {
            return;
        }
        DownloadTaskInfo download = DownloadManager.getInstance().getDownload(this.owner.adBean.getDownload_url(), StringUtils.toFileName(this.owner.adBean.getDownload_url()));
        // A COMPLETE record whose file is not downloaded falls through and is reported as idle.
        if (download != null && download.status == DownloadStatus.COMPLETE && download.isDownloaded()) {
            this.owner.downloadListener.onDownloadFinished(download.totalBytes, download.fileName, this.owner.adBean.getAdm().appName);
        } else if (download != null && download.status == DownloadStatus.PAUSE) {
            this.owner.downloadListener.onDownloadPaused(download.totalBytes, download.downloadedBytes, download.fileName, this.owner.adBean.getAdm().appName);
        } else if (download != null && download.status == DownloadStatus.PROGRESS) {
            this.owner.downloadListener.onDownloadActive(download.totalBytes, download.downloadedBytes, download.fileName, this.owner.adBean.getAdm().appName);
        } else if (download != null && download.status == DownloadStatus.FAILED) {
            this.owner.downloadListener.onDownloadFailed(download.totalBytes, download.downloadedBytes, download.fileName, this.owner.adBean.getAdm().appName);
        } else if (download != null && download.status == DownloadStatus.INSTALLED && AppUtils.isAppInstalled(FileCleaner.getInstance().getContext(), download.referrer)) {
            this.owner.downloadListener.onInstalled(download.fileName, this.owner.adBean.getAdm().appName);
        } else {
            this.owner.downloadListener.onIdle();
        }
    }
}
