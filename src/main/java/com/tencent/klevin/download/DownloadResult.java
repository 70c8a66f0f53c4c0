/*
 * Pairs a worker's final status with an error or a pause reason. DownloadWorker builds COMPLETE
 * and FAILED results with the first constructor and PAUSE results with the second.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.PauseReason;

/**
 * The outcome of one worker.
 */
class DownloadResult {

    /**
     * Each constructor sets one of error and pauseReason and leaves the other null. A COMPLETE
     * result passes a null error, so both are null.
     */
    final DownloadStatus status;
    final DownloadError error;
    final PauseReason pauseReason;

    DownloadResult(DownloadStatus status, DownloadError error) {
        this.status = status;
        this.error = error;
        this.pauseReason = null;
    }

    DownloadResult(DownloadStatus status, PauseReason pauseReason) {
        this.status = status;
        this.error = null;
        this.pauseReason = pauseReason;
    }

    @Override
    public String toString() {
        return "status=[" + status + "], error=[" + error + "], pauseReason=[" + pauseReason + "]";
    }
}
