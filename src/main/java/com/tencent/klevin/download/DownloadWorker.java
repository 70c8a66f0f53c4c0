/*
 * Runs one HTTP fetch of a task's data into the shared FileWriter, looping until it finishes,
 * pauses, fails or is cancelled. Each pass sends a request, with a Range header when a slice is
 * set, follows up to five redirects and checks the status. It then copies the body in 16 KB chunks
 * to the slice's offset, reporting progress per chunk and the slice's state whenever more than 500
 * ms have passed. A detect worker starts without a slice and asks its DetectListener, after the
 * first good response, which slice to keep reading. run() sends the result to the ResultListener,
 * and a null result sends nothing.
 */
package com.tencent.klevin.download;

import android.os.SystemClock;

import com.tencent.klevin.core.io.FileWriter;
import com.tencent.klevin.download.controller.NetworkController;
import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.network.HttpRequest;
import com.tencent.klevin.network.HttpRequests;
import com.tencent.klevin.network.HttpResponse;
import com.tencent.klevin.net.util.CommonUtils;
import com.tencent.klevin.net.util.DownloadLogger;
import com.tencent.klevin.net.util.ExceptionUtils;
import com.tencent.klevin.net.util.TraceBuilder;
import com.tencent.klevin.range.Range;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

/**
 * Fetches one range (Range request, expects 206) or the whole file. The detect worker sends a
 * plain GET, hands the response to the runner and keeps reading the first slice it gets back.
 * Redirects are followed here. Read errors are retried as the DownloadConfigurator allows;
 * connection errors go back to the runner, which has its own fallbacks.
 */
class DownloadWorker extends SliceWorker {

    private static final String TAG = "KLEVINSDK_DOWNLOAD::Worker";
    private static final int MAX_REDIRECTS = 5;
    private static final long SAVE_INTERVAL = 500;

    private final String url;
    private final DownloadTask task;
    private final FileWriter writer;
    private final DownloadRetryPolicy retryPolicy = new DownloadConfigurator();
    /**
     * Collects conn, retry and end events, which getDescription() adds to the worker's log text.
     */
    private final TraceBuilder trace = new TraceBuilder().markStart();
    private Range slice;
    private boolean detect;
    /**
     * Volatile so abort(), called from another thread through cancel() or pause(), sees the
     * request now in flight.
     */
    private volatile HttpRequest request;

    DownloadWorker(String url, DownloadTask task, NetworkController controller, FileWriter writer,
                   Range slice, boolean detect) {
        this.url = url;
        this.task = task;
        this.writer = writer;
        this.slice = slice;
        this.detect = detect;
    }

    @Override
    public void run() {
        long start = SystemClock.elapsedRealtime();
        DownloadResult result = download();
        // The elapsed time covers the whole download, retries and retry sleeps included.
        stats.setElapsed(SystemClock.elapsedRealtime() - start);
        trace.appendWithArgs("end", true, result);
        ResultListener listener = resultListener;
        // A null result comes from cancellation or a rejected slice. Cancellation has cleared the
        // listeners, and a rejected slice was already reported through onSliceError.
        if (result != null && listener != null) {
            listener.onWorkerResult(getWorkerId(), result);
        }
    }

    private DownloadResult download() {
        String downloadUrl = url;
        int redirects = 0;
        boolean connected = false;
        // Bytes written on the whole-file path, which is the write offset when no slice is set. It
        // is reset to 0 after detection.
        long written = 0;
        while (!canceled) {
            // Checked at the top of every pass, so a pause that lands during a redirect or a retry
            // sleep returns PAUSE before another request goes out.
            if (pauseReason != null) {
                return new DownloadResult(DownloadStatus.PAUSE, pauseReason);
            }
            InputStream in = null;
            try {
                HttpRequest req = HttpRequests.create(downloadUrl);
                // Published before execute() so abort() can cancel a blocked connect.
                request = req;
                req.setConnectTimeout(retryPolicy.getConnTimeout());
                req.setReadTimeout(retryPolicy.getReadTimeout());
                if (slice != null) {
                    req.addHeader("Range", "bytes=" + slice.getStart() + "-" + slice.getEnd());
                }
                long connStart = SystemClock.elapsedRealtime();
                // Cleared for each attempt, so a failure before any body is read goes back to the
                // runner instead of being retried here.
                connected = false;
                HttpResponse response = req.execute();
                retryPolicy.setConnTime(SystemClock.elapsedRealtime() - connStart);
                int code = response.getStatusCode();
                trace.appendWithArgs("conn", true, code, slice);
                in = response.getInputStream();
                if (CommonUtils.isRedirectCode(code)) {
                    // The count spans every pass: five redirects are followed, and the sixth
                    // fails.
                    if (++redirects > MAX_REDIRECTS) {
                        return failed(-100700, "too many redirects: " + downloadUrl);
                    }
                    // The next pass goes to the new address, and the finally block closes this
                    // response's stream first.
                    downloadUrl = response.getRedirectUrl();
                    continue;
                }
                // Any non-2xx status that is not a redirect fails with the HTTP status as the
                // error code.
                if (code < HttpURLConnection.HTTP_OK || code >= HttpURLConnection.HTTP_MULT_CHOICE) {
                    return failed(code, "HTTP " + code + " " + downloadUrl);
                }
                // A server that ignores Range and answers 200 sends the file from byte 0, so
                // writing that at slice.getStart() would misplace the data. The runner hears
                // onSliceError instead, and no result is sent.
                if (slice != null && code != HttpURLConnection.HTTP_PARTIAL) {
                    ResultListener listener = resultListener;
                    if (listener != null) {
                        listener.onSliceError(this, new DownloadError(-100005, "HTTP " + code + " for range " + slice));
                    }
                    return null;
                }
                if (detect) {
                    detect = false;
                    DetectListener listener = detectListener;
                    // With no listener, or a null return, the whole body is read from offset 0.
                    // Nothing has been read from this stream yet, so its bytes land in place only
                    // when a returned slice starts at 0.
                    slice = listener == null ? null : listener.onDownloadDetectResult(this, response, downloadUrl);
                    // The listener may have cancelled this worker, and then nothing is written or
                    // reported.
                    if (canceled) {
                        return null;
                    }
                    written = 0;
                }
                connected = true;
                // On a retried slice, the offset comes from the slice as advanced so far, so the
                // new Range request and the write position move together.
                long pos = slice != null ? slice.getStart() : written;
                byte[] buffer = new byte[16 * 1024];
                long lastSave = SystemClock.elapsedRealtime();
                while (slice == null || slice.getLength() > 0) {
                    if (canceled) {
                        return null;
                    }
                    if (pauseReason != null) {
                        saveSlice();
                        return new DownloadResult(DownloadStatus.PAUSE, pauseReason);
                    }
                    // Reading no more than the slice has left keeps the worker from writing into
                    // the next slice. For example, 5,000 bytes left gives a read of at most 5,000
                    // instead of 16,384.
                    int max = slice == null ? buffer.length : (int) Math.min(buffer.length, slice.getLength());
                    int n = in.read(buffer, 0, max);
                    if (n == -1) {
                        break;
                    }
                    // A writer failure arrives as an ErrorCodeException, which the catch never
                    // retries.
                    writer.write(pos, buffer, 0, n);
                    pos += n;
                    written += n;
                    retryPolicy.addDownloadedBytes(n);
                    if (slice != null) {
                        slice.advance(n);
                        long now = SystemClock.elapsedRealtime();
                        // Saving only after 500 ms have passed limits how often onSliceAdded fires
                        // while data flows.
                        if (now - lastSave > SAVE_INTERVAL) {
                            saveSlice();
                            lastSave = now;
                        }
                    }
                    ProgressListener listener = progressListener;
                    if (listener != null) {
                        listener.onProgress(getWorkerId(), n);
                    }
                }
                // The final save records the slice even when the stream ends early. Any leftover
                // length then throws, so the catch can retry the remainder.
                if (slice != null) {
                    saveSlice();
                    if (slice.getLength() > 0) {
                        throw new IOException("unexpected end of stream, left " + slice);
                    }
                }
                // For a whole-file read, end of stream counts as success at any byte count, since
                // nothing here compares it with a total.
                return new DownloadResult(DownloadStatus.COMPLETE, (DownloadError) null);
            } catch (Exception e) {
                // abort() makes a blocked connect or read throw, and these two checks turn that
                // exception into a null result or PAUSE instead of a failure.
                if (canceled) {
                    return null;
                }
                if (pauseReason != null) {
                    return new DownloadResult(DownloadStatus.PAUSE, pauseReason);
                }
                // Unwraps an IOException cause so ExceptionUtils maps the underlying error.
                Exception cause = e.getCause() instanceof IOException ? (IOException) e.getCause() : e;
                int code = ExceptionUtils.getErrorCode(cause);
                DownloadLogger.info(TAG, "worker " + getWorkerId() + " error code=" + code, cause);
                // A whole-file read restarts at 0, which a retry cannot do without the runner.
                if (!connected || slice == null || e instanceof ErrorCodeException || !retryPolicy.shouldRetry()) {
                    return failed(code, String.valueOf(cause.getMessage()));
                }
                trace.appendWithArgs("retry", true, code, retryPolicy.getRetryCount());
                // The sleep is not interrupted by abort(), so a pause or cancel during it takes
                // effect at the top of the next pass.
                SystemClock.sleep(retryPolicy.nextRetryDelay());
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
        // Reached only when cancellation ends the loop.
        return null;
    }

    /**
     * Passes this worker's slice object itself with its current start and length.
     */
    private void saveSlice() {
        ResultListener listener = resultListener;
        if (listener != null) {
            listener.onSliceAdded(getWorkerId(), slice);
        }
    }

    private DownloadResult failed(int code, String message) {
        return new DownloadResult(DownloadStatus.FAILED, new DownloadError(code, message));
    }

    @Override
    void abort() {
        // Reads the volatile field once, so the null check and the cancel act on the same request.
        HttpRequest req = request;
        if (req != null) {
            req.cancel();
        }
    }

    @Override
    String getDescription() {
        return "worker=" + getWorkerId() + ",task=" + task.getTaskId() + "," + trace.getBuffer();
    }
}
