/*
 * Base for one download worker: it holds the worker's id, its three listeners, and the cancel and
 * pause flags that the run loop polls. cancel() and pause() both call abort() to break a blocked
 * network call. cancel() also drops every listener, so the worker can report nothing further,
 * while pause() keeps them, so a PAUSE result still arrives.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.PauseReason;
import com.tencent.klevin.network.HttpResponse;
import com.tencent.klevin.range.Range;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads one slice of a task (or the whole file) on an executor thread and reports to its
 * runner. After cancel() it reports nothing more.
 */
abstract class SliceWorker implements Runnable {

    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /**
     * Taken from one process-wide counter that starts at 1 and increases with each worker created.
     */
    private final int workerId = NEXT_ID.incrementAndGet();
    volatile DetectListener detectListener;
    volatile ProgressListener progressListener;
    volatile ResultListener resultListener;
    volatile boolean canceled;
    volatile PauseReason pauseReason;
    final FileCleaner.Stats stats = new FileCleaner.Stats();

    int getWorkerId() {
        return workerId;
    }

    void setDetectListener(DetectListener listener) {
        this.detectListener = listener;
    }

    void setProgressListener(ProgressListener listener) {
        this.progressListener = listener;
    }

    void setResultListener(ResultListener listener) {
        this.resultListener = listener;
    }

    FileCleaner.Stats getStats() {
        return stats;
    }

    /**
     * The flag is set before abort() runs, so when the aborted call throws, the run loop already
     * sees canceled and returns null.
     */
    void cancel() {
        canceled = true;
        detectListener = null;
        progressListener = null;
        resultListener = null;
        abort();
    }

    /**
     * A non-null reason is what the run loop checks, so passing null would leave the worker
     * running.
     */
    void pause(PauseReason reason) {
        pauseReason = reason;
        abort();
    }

    /**
     * Stops any blocking network call.
     */
    abstract void abort();

    abstract String getDescription();

    interface DetectListener {
        Range onDownloadDetectResult(SliceWorker worker, HttpResponse response, String downloadUrl);
    }

    interface ProgressListener {
        void onProgress(int workerId, long bytes);
    }

    interface ResultListener {
        void onWorkerResult(int workerId, DownloadResult result);

        void onSliceAdded(int workerId, Range slice);

        void onSliceError(SliceWorker worker, DownloadError error);
    }
}
