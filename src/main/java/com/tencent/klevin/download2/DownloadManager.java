/*
 * A process-wide facade that forwards each call to a DownloadManagerApi obtained from
 * DownloaderHolder. Callers must use getInstance, then init, then the other methods. init builds
 * the holder from the given config, or from a default one, and caches the downloader. Until init
 * has run, every forwarding method logs an error and returns a fallback: -1, null, an empty list,
 * or nothing. The downloader reference is static, so every caller of this singleton shares it.
 */
package com.tencent.klevin.download2;

import android.content.Context;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download.DownloadTask;

import java.util.ArrayList;
import java.util.List;

public class DownloadManager {

    /**
     * Must be volatile for the double-checked locking in getInstance, so that other threads never
     * see a half-constructed instance.
     */
    private static volatile DownloadManager instance;

    // downloader instance
    private static DownloadManagerApi downloader;

    /**
     * The outer check avoids taking the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化 DownloadManager
     * @param appContext is context, must not be null
     * @param config is config for DownloadManager, if config is null, config will use default values by {@link DownloadConfig.Builder}
     */
    public void init(Context appContext, DownloadConfig config) {
        // Fails before DownloaderHolder is touched, so a bad call leaves the earlier state
        // unchanged.
        if (appContext == null) {
            throw new IllegalArgumentException("appContext is NULL");
        }
        if (config == null) {
            config = new DownloadConfig.Builder().build();
        }
        // The holder must be initialised before getDownloader is read. Calling init again
        // reassigns the shared reference to whatever the holder returns then.
        DownloaderHolder.init(appContext, config);
        downloader = DownloaderHolder.getDownloader();
    }

    /**
     * add download listener
     * @param listener is implemented DownloadListener
     */
    public void addDownloadListener(DownloadListener listener) {
        // Before init the listener is dropped and only a log line is written. It is not queued, so
        // it must be added again after init.
        if (downloader != null) {
            downloader.addDownloadListener(listener);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null addDownloadListener");
        }
    }

    /**
     * start download
     * @param downloadInfo is the information of download.
     * @return result of the downloader, -1 if the downloader is not initialized
     */
    public int startDownload(DownloadInfo downloadInfo) {
        // -1 is the sentinel for "not initialised"; any other value comes straight from the
        // downloader.
        int res = -1;
        if (downloader != null) {
            res = downloader.startDownload(downloadInfo);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null startDownload(DownloadInfo downloadInfo");
        }
        return res;
    }

    /**
     * Works like startDownload, but takes a URL and a target path instead of a DownloadInfo, and
     * returns -1 before init.
     */
    public int startDownloadToFile(String url, String filePath) {
        int res = -1;
        if (downloader != null) {
            res = downloader.startDownload(url, filePath);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null startDownload(String s, String fileName)");
        }
        return res;
    }

    /**
     * Returns null before init, and otherwise whatever the downloader returns, which may also be
     * null.
     */
    public DownloadTaskInfo getDownloadByPackageName(String pkgName) {
        DownloadTaskInfo downloadTaskInfo = null;
        if (downloader != null) {
            downloadTaskInfo = downloader.getDownloadByPackageName(pkgName);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null getDownloadByPackageName");
        }
        return downloadTaskInfo;
    }

    public void clearAllDownloadListeners() {
        if (downloader != null) {
            downloader.clearAllDownloadListener();
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null clearAllDownloadListener");
        }
    }

    public void dispatchInstalledEvent(int downloadId) {
        if (downloader != null) {
            downloader.dispatchInstalledEvent(downloadId);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null dispatchInstalledEvent");
        }
    }

    public void pauseDownload(String url, String fileName) {
        if (downloader != null) {
            downloader.pauseDownload(url, fileName);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null pauseDownload");
        }
    }

    /**
     * Forwards to loadAllNonFinishList. Before init nothing is loaded and only an error is logged.
     */
    public void loadUnfinishedList() {
        if (downloader != null) {
            downloader.loadAllNonFinishList();
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null loadAllNonFinishList");
        }
    }

    public void deleteDownload(String url, String fileName) {
        if (downloader != null) {
            downloader.deleteDownload(url, fileName);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null deleteDownload");
        }
    }

    public DownloadTaskInfo getDownload(String url, String fileName) {
        DownloadTaskInfo downloadTaskInfo = null;
        if (downloader != null) {
            downloadTaskInfo = downloader.getDownload(url, fileName);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null getDownload");
        }
        return downloadTaskInfo;
    }

    /**
     * Before init this returns a new empty list rather than null, so callers can iterate the
     * result without a null check.
     */
    public List<DownloadTask> getAllCompletedDownloads() {
        List<DownloadTask> tasks;
        if (downloader != null) {
            tasks = downloader.getAllCompleteDownload();
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null getAllCompleteDownload");
            tasks = new ArrayList<>();
        }
        return tasks;
    }

    public void removeDownloadListener(DownloadListener listener) {
        if (downloader != null) {
            downloader.removeDownloadListener(listener);
        } else {
            ARMLog.e("KLEVINSDK_downloadApk", "ITkdDownloader is null removeDownloadListener");
        }
    }
}
