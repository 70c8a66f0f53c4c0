/*
 * Runs on the scheduler to decide what a start request does with any task already stored under the
 * same URL and md5. It creates and starts a new task if none exists. It restarts a completed task
 * whose file is gone, and passes an existing completed APK file to FileCleaner. Tasks that are
 * created, starting or in progress are left alone, and every other status is resumed.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download2.DownloadInfo;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.net.util.DownloadLogger;
import com.tencent.klevin.utils.TrackingUtils;

class StartTask implements Runnable {
    private static final String TAG = "KLEVINSDK_DOWNLOAD::Manager";

    final DownloadManager manager;
    final DownloadInfo downloadInfo;

    StartTask(DownloadManager manager, DownloadInfo downloadInfo) {
        this.manager = manager;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void run() {
        DownloadLogger.debug(TAG, "DO_START_DOWNLOAD downloadInfo = [" + downloadInfo + "]");
        // The lookup uses both URL and md5, so the same URL with a different md5 creates a
        // separate task.
        DownloadTask task = manager.taskStore.find(downloadInfo.url, downloadInfo.md5);
        DownloadLogger.debug(TAG, "DO_START_DOWNLOAD find_task = [" + (task == null ? "IS_NULL" : task) + "]");

        // first start
        if (task == null) {
            task = manager.taskStore.createTask(downloadInfo);
            DownloadLogger.debug(TAG, "DO_START_DOWNLOAD START new_task = [" + task + "]");
            manager.scheduler.start(task);

            if (downloadInfo.downloadType == DownloadType.APK) {
                // The tracking report is sent only for APK downloads, keyed by the requestId from
                // the request's extras.
                TrackingUtils.report(downloadInfo.extras.get("requestId"), "download_start");
            }
            ARMLog.i("DOWNLOAD_TRACKING", downloadInfo.md5 + "--download new_task time : " + System.currentTimeMillis());
        } else {
            DownloadStatus status = task.getStatus();
            // already downloaded
            if (status == DownloadStatus.COMPLETE) {
                // file missing
                if (!task.isFileExists()) {
                    // The task is marked complete but its file is gone, so the download runs again
                    // instead of reporting it as finished.
                    manager.scheduler.restart(task);
                    DownloadLogger.debug(TAG, "DO_START_DOWNLOAD RESTART task = [" + task + "]");
                    if (downloadInfo.downloadType == DownloadType.APK) {
                        TrackingUtils.report(downloadInfo.extras.get("requestId"), "download_start");
                    }
                } else {
                    DownloadLogger.debug(TAG, "DO_START_DOWNLOAD ALREADY_FIN task = [" + task + "]");
                    // 对于已下载的文件，根据下载类型进行不同的文件处理
                    DownloadType downloadType = downloadInfo.downloadType;
                    if (downloadType == DownloadType.APK) {
                        // 处理APK文件的默认路径
                        String filePath = task.getDirectory() + "/" + task.getFileName();
                        // Rebuilds the path from the task's directory and file name and hands the
                        // existing APK to FileCleaner.
                        FileCleaner.getInstance().handleFile(filePath);
                    } else if (downloadType == DownloadType.NORMAL) {
                        DownloadLogger.debug(TAG, "info.downloadType == DownloadType.NORMAL");
                    }
                }
            } else if (status == DownloadStatus.CREATE || status == DownloadStatus.PROGRESS
                    || status == DownloadStatus.START) {
                // The task is already active, so starting it again would run a duplicate download.
                DownloadLogger.debug(TAG, "DO_START_DOWNLOAD DO_NOTHING task = [" + task + "]");
            } else {
                DownloadLogger.debug(TAG, "DO_START_DOWNLOAD RESUME task = [" + task + "]");
                // Any remaining status is resumed on the existing task rather than recreated, with
                // the flag passed as false.
                manager.scheduler.resume(task, false);
            }
            ARMLog.i("DOWNLOAD_TRACKING", downloadInfo.md5 + "--download old_task status : " + status + "--time:" + System.currentTimeMillis());
        }
    }
}
