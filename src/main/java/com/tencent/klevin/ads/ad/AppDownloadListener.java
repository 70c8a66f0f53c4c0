package com.tencent.klevin.ads.ad;

/**
 * App-download progress of a download ad, as told to the app.
 */
public interface AppDownloadListener {
    void onIdle();

    void onDownloadActive(long totalBytes, long currentBytes, String fileName, String appName);

    void onDownloadPaused(long totalBytes, long currentBytes, String fileName, String appName);

    void onDownloadFailed(long totalBytes, long currentBytes, String fileName, String appName);

    void onDownloadFinished(long totalBytes, String fileName, String appName);

    void onInstalled(String fileName, String appName);
}
