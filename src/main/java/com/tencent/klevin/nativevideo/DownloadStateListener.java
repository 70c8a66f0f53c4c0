/*
 * Receives status changes for every download from the DownloadManager. It passes on only the
 * changes for this ad's file, as a DownloadUpdateTask posted through ThreadUtils.
 */
package com.tencent.klevin.nativevideo;

import com.tencent.klevin.download2.DownloadListener;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.utils.StringUtils;
import com.tencent.klevin.utils.ThreadUtils;

class DownloadStateListener implements DownloadListener {
    final NativeAdBase owner;

    DownloadStateListener(NativeAdBase nativeAd) {
        this.owner = nativeAd;
    }

    @Override
    public void onStatusChanged(DownloadStatus downloadStatus, DownloadTaskInfo downloadTaskInfo) {
        // Downloads are matched by the file name derived from the ad's download URL, so changes to
        // other ads' downloads are ignored.
        if (downloadTaskInfo.fileName.equals(StringUtils.toFileName(this.owner.adBean.getDownload_url()))) {
            ThreadUtils.post(new DownloadUpdateTask(this, downloadStatus, downloadTaskInfo));
        }
    }
}
