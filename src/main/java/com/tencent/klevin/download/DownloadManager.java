/*
 * Public entry point for downloads, which validates requests on the caller's thread and hands the
 * actual work to a scheduler as Runnable tasks. The constructor wires a network controller, a
 * converter, a task store built with that converter, and a scheduler that shares the controller
 * and store. Start, pause and delete are queued as StartTask, PauseTask and DeleteTask, which read
 * the package-visible taskStore and scheduler. Lookups read the store directly and convert tasks
 * to DownloadTaskInfo, while listener calls go to the controller's listener manager.
 */
package com.tencent.klevin.download;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.download2.DownloadConfig;
import com.tencent.klevin.download2.DownloadInfo;
import com.tencent.klevin.download2.DownloadListener;
import com.tencent.klevin.download2.DownloadManagerApi;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.download.controller.NetworkController;
import com.tencent.klevin.network.NetworkType;
import com.tencent.klevin.download.store.TaskStore;
import com.tencent.klevin.download.store.TaskStoreFactory;
import com.tencent.klevin.net.util.CommonUtils;
import com.tencent.klevin.net.util.DownloadLogger;

import java.util.List;

public class DownloadManager implements DownloadManagerApi {
    private static final String TAG = "KLEVINSDK_DOWNLOAD::Manager";

    private final NetworkController controller;
    private final TaskInfoConverter converter;
    /**
     * Package-visible so that the queued tasks can look up and create tasks.
     */
    final TaskStore taskStore;
    final TaskScheduler scheduler;

    public DownloadManager(Context context, DownloadConfig config) {
        controller = new DefaultNetworkController(context, config);
        converter = new DefaultTaskInfoConverter();
        // Depends on the converter, so the converter must be built before this line.
        taskStore = TaskStoreFactory.create(context, converter, new DefaultTaskStoreConfig());
        // Depends on both the controller and the store, so it is constructed last.
        scheduler = new ThreadPoolScheduler(controller, taskStore);
    }

    /**
     * Returns 0 when the URL is usable, or the first failing code in order: -10024 for empty,
     * -10025 for a non-HTTP(S) scheme, -10027 when there is no network.
     */
    private int validateUrl(String url) {
        int err = 0;
        if (TextUtils.isEmpty(url)) {
            err = -10024;
            DownloadLogger.error(TAG, "START_DOWNLOAD ERR code=[" + err + "]");
        } else if (!CommonUtils.isHttpUrl(url) && !CommonUtils.isHttpsUrl(url)) {
            err = -10025;
            DownloadLogger.error(TAG, "START_DOWNLOAD ERR code=[" + err + "]");
        } else {
            NetworkType networkType = controller.getNetworkMonitor().getNetworkType();
            if (networkType == NetworkType.NO_NETWORK) {
                err = -10027;
                DownloadLogger.error(TAG, "START_DOWNLOAD ERR code=[" + err + "]");
            }
        }
        return err;
    }

    /**
     * Runs asynchronously, so a return value of 0 from start only means the request was queued.
     */
    private void submit(DownloadInfo downloadInfo) {
        scheduler.execute(new StartTask(this, downloadInfo));
    }

    @Override
    public int start(DownloadInfo downloadInfo) {
        DownloadLogger.debug(TAG, "START_DOWNLOAD called with: downloadInfo = [" + downloadInfo + "]");
        // A null request is rejected with -10026 before any logging that reads its fields.
        if (downloadInfo == null) {
            DownloadLogger.error(TAG, "START_DOWNLOAD ERR code=[" + -10026 + "]");
            return -10026;
        }
        ARMLog.i("DOWNLOAD_TRACKING", downloadInfo.md5 + "--download start time : " + System.currentTimeMillis());
        int err = validateUrl(downloadInfo.url);
        if (err == 0) {
            submit(downloadInfo);
        }
        return err;
    }

    @Override
    public int startByUrl(String url, String md5) {
        DownloadLogger.debug(TAG, "START_DOWNLOAD called with: url = [" + url + "]");
        int err = validateUrl(url);
        if (err == 0) {
            // Builds a minimal request from the URL and md5 and marks it as created from a URL.
            DownloadInfo downloadInfo = new DownloadInfo
                    .DownloadInfoBuilder(url)
                    .setMd5(md5)
                    .setFromUrl(true)
                    .build();
            submit(downloadInfo);
        }
        return err;
    }

    @Override
    public DownloadTaskInfo getInfo(String url) {
        DownloadTask task = taskStore.findByUrl(url);
        // Returns null when no stored task matches, so callers must check the result.
        return task != null ? converter.convert(task) : null;
    }

    @Override
    public void markInstalled(int downloadId) {
        // An unknown id is silently ignored.
        DownloadTask task = taskStore.findById(downloadId);
        if (task != null) {
            // Sets the status and notifies listeners on the caller's thread rather than through
            // the scheduler.
            task.setStatus(DownloadStatus.INSTALLED);
            controller.getListenerManager().notifyStatusChanged(DownloadStatus.INSTALLED, task);
        }
    }

    @Override
    public void addListener(DownloadListener downloadListener) {
        DownloadLogger.debug(TAG, "ADD_LISTENER called with: listener = [" + downloadListener + "]");
        controller.getListenerManager().addListener(downloadListener);
    }

    @Override
    public DownloadTaskInfo findInfo(String url, String md5) {
        DownloadTask task = taskStore.find(url, md5);
        return task != null ? converter.convert(task) : null;
    }

    @Override
    public void removeListener(DownloadListener downloadListener) {
        DownloadLogger.debug(TAG, "REMOVE_LISTENER called with: listener = [" + downloadListener + "]");
        controller.getListenerManager().removeListener(downloadListener);
    }

    @Override
    public void pause(String url, String md5) {
        DownloadLogger.debug(TAG, "PAUSE_DOWNLOAD called with: url = [" + url + "]");
        // An empty URL is dropped without any error code, unlike start.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        scheduler.execute(new PauseTask(this, url, md5));
    }

    @Override
    public void delete(String url, String md5) {
        DownloadLogger.debug(TAG, "DELETE_DOWNLOAD called with: url = [" + url + "]");
        if (TextUtils.isEmpty(url)) {
            return;
        }
        scheduler.execute(new DeleteTask(this, url, md5));
    }

    @Override
    public void shutdown() {
        // Only stops the scheduler; registered listeners remain until release is called.
        if (scheduler != null) {
            scheduler.shutdown();
        }
    }

    @Override
    public List<DownloadTask> getAllTasks() {
        return taskStore.getAllTasks();
    }

    @Override
    public void release() {
        // Removes all listeners but leaves the scheduler running.
        controller.getListenerManager().clear();
    }
}
