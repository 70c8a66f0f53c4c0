package com.tencent.klevin.download2;

import android.content.Context;

/**
 * Holds the one download engine. A new application context (as in a fresh process) builds a new
 * engine; the same context keeps the existing one.
 */
final class DownloaderHolder {

    private static DownloadManagerApi downloader;
    private static Context context;

    private DownloaderHolder() {
    }

    static synchronized void init(Context appContext, DownloadConfig config) {
        Context ctx = appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
        if (downloader != null && ctx == context) {
            return;
        }
        if (downloader != null) {
            downloader.shutdown();
        }
        context = ctx;
        downloader = new com.tencent.klevin.download.DownloadManager(ctx, config);
    }

    static synchronized DownloadManagerApi getDownloader() {
        return downloader;
    }
}
