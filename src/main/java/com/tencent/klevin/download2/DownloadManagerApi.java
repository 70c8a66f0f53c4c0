/*
 * Declares the download engine's operations. Default methods map a second set of facade names onto
 * those operations and add a few queries built on getAllTasks.
 */
package com.tencent.klevin.download2;

import com.tencent.klevin.download.DownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The engine's operations, and the facade's names for them as defaults.
 */
public interface DownloadManagerApi {

    int start(DownloadInfo downloadInfo);

    int startByUrl(String url, String md5);

    DownloadTaskInfo getInfo(String url);

    DownloadTaskInfo findInfo(String url, String md5);

    void markInstalled(int downloadId);

    void addListener(DownloadListener listener);

    void removeListener(DownloadListener listener);

    void pause(String url, String md5);

    void delete(String url, String md5);

    void shutdown();

    void release();

    List<DownloadTask> getAllTasks();

    default void addDownloadListener(DownloadListener listener) {
        addListener(listener);
    }

    default void removeDownloadListener(DownloadListener listener) {
        removeListener(listener);
    }

    default void clearAllDownloadListener() {
        // Clearing all listeners is left entirely to release.
        release();
    }

    default int startDownload(DownloadInfo downloadInfo) {
        return start(downloadInfo);
    }

    /**
     * Downloads to the given file path.
     */
    default int startDownload(String url, String filePath) {
        File file = new File(filePath);
        // The path is split with File: "/data/apk/game.apk" gives the file name game.apk and the
        // directory /data/apk. A bare name has no parent, so the directory is null and the store
        // uses its default directory.
        return start(new DownloadInfo.DownloadInfoBuilder(url).fileName(file.getName())
                .directory(file.getParent()).build());
    }

    default void dispatchInstalledEvent(int downloadId) {
        markInstalled(downloadId);
    }

    default void pauseDownload(String url, String fileName) {
        pause(url, fileName);
    }

    default void deleteDownload(String url, String fileName) {
        delete(url, fileName);
    }

    default DownloadTaskInfo getDownload(String url, String fileName) {
        return findInfo(url, fileName);
    }

    /**
     * Finds an app download by the package name kept as its referrer.
     */
    default DownloadTaskInfo getDownloadByPackageName(String packageName) {
        for (DownloadTask task : getAllTasks()) {
            // The first task in store order whose referrer equals the package name is used, and a
            // null package name matches nothing. Its info is then looked up again by the task's
            // original URL and file name.
            if (packageName != null && packageName.equals(task.getReferrer())) {
                return findInfo(task.getOriginalUrl(), task.getFileName());
            }
        }
        return null;
    }

    /**
     * The store keeps every task it has saved; reading them loads them.
     */
    default void loadAllNonFinishList() {
        getAllTasks();
    }

    default List<DownloadTask> getAllCompleteDownload() {
        List<DownloadTask> list = new ArrayList<>();
        for (DownloadTask task : getAllTasks()) {
            // Only tasks marked COMPLETE are included; paused, waiting or failed tasks are left
            // out.
            if (task.getStatus() == DownloadStatus.COMPLETE) {
                list.add(task);
            }
        }
        return list;
    }
}
