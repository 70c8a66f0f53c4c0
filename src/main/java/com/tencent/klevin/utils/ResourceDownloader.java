/*
 * Broadcasts the start and outcome of a background image fetch to every registered callback.
 * download() calls onStart on the calling thread, then hands the fetch to the shared TaskExecutor
 * pool, where each callback receives either onComplete with the decoded bitmap or onFailed.
 */
package com.tencent.klevin.utils;

import android.graphics.Bitmap;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.common.image.ImageLoader;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches an ad's cover image in the background and tells the registered callbacks.
 * urls may list several comma-separated URLs; the first one is fetched.
 */
public final class ResourceDownloader {
    /**
     * Copy-on-write so callbacks can be added or removed from other threads while a download
     * iterates over them.
     */
    private static final List<DownloadCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    public interface DownloadCallback {
        void onStart(String urls);

        void onComplete(String urls, Bitmap bitmap);

        void onFailed(String urls);
    }

    private ResourceDownloader() {
    }

    public static void addCallback(DownloadCallback callback) {
        CALLBACKS.add(callback);
    }

    public static void removeCallback(DownloadCallback callback) {
        CALLBACKS.remove(callback);
    }

    public static void download(final String urls) {
        for (DownloadCallback c : CALLBACKS) {
            c.onStart(urls);
        }
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    // Only the first comma-separated entry is fetched, e.g. "a.jpg, b.jpg" loads
                    // "a.jpg"; a null urls throws here and ends as onFailed.
                    bitmap = ImageLoader.getInstance().load(urls.split(",")[0].trim()).decode();
                } catch (Exception e) {
                    ARMLog.e("KLEVINSDK_resource", "cover download failed: " + e);
                }
                for (DownloadCallback c : CALLBACKS) {
                    if (bitmap != null) {
                        c.onComplete(urls, bitmap);
                    } else {
                        c.onFailed(urls);
                    }
                }
            }
        });
    }
}
