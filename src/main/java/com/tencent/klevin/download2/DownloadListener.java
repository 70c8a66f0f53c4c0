package com.tencent.klevin.download2;

/**
 * Receives the status changes of every download; implementations filter by file name.
 */
public interface DownloadListener {

    void onStatusChanged(DownloadStatus status, DownloadTaskInfo info);
}
