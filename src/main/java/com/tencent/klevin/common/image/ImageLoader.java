/*
 * Loads a bitmap from a local file or an HTTP URL and hands it to an ImageView. getInstance()
 * returns one shared loader, and its load() calls only wrap the source in an ImageRequest. into()
 * runs decode() on the TaskExecutor, then posts a ResultTask back through ThreadUtils.post with
 * the bitmap or the thrown exception, and only that task touches the view and the callback.
 * decode() can also be called directly, and then it blocks the calling thread.
 */
package com.tencent.klevin.common.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.tencent.klevin.lib.http.HttpClient;
import com.tencent.klevin.lib.http.Request;
import com.tencent.klevin.lib.http.Response;
import com.tencent.klevin.utils.TaskExecutor;
import com.tencent.klevin.utils.ThreadUtils;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Decodes an image file or fetches an image URL in the background, then sets the bitmap on the
 * main thread.
 */
public class ImageLoader {
    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * The file wins in decode(), and the url field stays null.
     */
    public ImageRequest load(File file) {
        return new ImageRequest(file, null);
    }

    public ImageRequest load(String url) {
        return new ImageRequest(null, url);
    }

    public static class ImageRequest {
        final File file;
        final String url;

        ImageRequest(File file, String url) {
            this.file = file;
            this.url = url;
        }

        /** The callback may be null. */
        public void into(final ImageView view, final LoadCallback callback) {
            // Any exception from decode() is caught and passed to the ResultTask instead of being
            // lost on the background thread, so a non-null callback hears exactly once, through
            // onSuccess or onError.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bitmap = null;
                    Exception error = null;
                    try {
                        bitmap = decode();
                    } catch (Exception e) {
                        error = e;
                    }
                    ThreadUtils.post(new ResultTask(view, callback, bitmap, error));
                }
            });
        }

        /** Decodes the image at once, on the calling thread. */
        public Bitmap decode() throws IOException {
            // A file source never touches the network. BitmapFactory.decodeFile returns null for
            // data it cannot decode, and ResultTask reports that null as an error.
            if (file != null) {
                return BitmapFactory.decodeFile(file.getAbsolutePath());
            }
            Response response = HttpClient.newCall(new Request.RequestBuilder().url(url).get().build()).execute();
            try {
                // Only 200 counts as success, so a 206 or any other 2xx status is rejected as an
                // IOException too.
                if (response.code() != HttpURLConnection.HTTP_OK) {
                    throw new IOException("HTTP " + response.code() + " for " + url);
                }
                byte[] bytes = response.body().bytes();
                return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } finally {
                // The response is closed whether the status check, the body read or the decode
                // fails.
                response.close();
            }
        }
    }

    static class ResultTask implements Runnable {
        final ImageView view;
        final LoadCallback callback;
        final Bitmap bitmap;
        final Exception error;

        ResultTask(ImageView view, LoadCallback callback, Bitmap bitmap, Exception error) {
            this.view = view;
            this.callback = callback;
            this.bitmap = bitmap;
            this.error = error;
        }

        @Override
        public void run() {
            // A null bitmap with no exception means the bytes were read but not decoded, so
            // onError gets a generic IOException that says so.
            if (bitmap == null) {
                if (callback != null) {
                    callback.onError(error != null ? error : new IOException("image not decoded"));
                }
                return;
            }
            // A null view is allowed, and the callback still hears onSuccess.
            if (view != null) {
                view.setImageBitmap(bitmap);
            }
            if (callback != null) {
                callback.onSuccess();
            }
        }
    }
}
