package com.tencent.klevin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.klevin.base.log.ARMLog;
import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.lib.http.Response;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches an ad's cover image in the background and tells the registered callbacks.
 * urls may list several comma-separated URLs; the first one is fetched.
 */
public final class ResourceDownloader {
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
                    Response response = HttpClient.newCall(new Request.RequestBuilder().url(urls.split(",")[0].trim()).get().build()).execute();
                    byte[] data = response.body().bytes();
                    response.close();
                    bitmap = response.code() / 100 == 2 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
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
