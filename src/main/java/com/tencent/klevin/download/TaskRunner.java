/*
 * Contract between the scheduler and the download of one task. The scheduler sets itself as the
 * listener, calls start, and may later call pauseTask or destroy. The runner reports completion,
 * pause or failure through the listener.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.PauseReason;

/**
 * Runs one task; its listener hears how the run ended.
 */
interface TaskRunner {

    DownloadTask getTask();

    void setListener(Listener listener);

    void pauseTask(PauseReason reason);

    void destroy();

    void start();

    interface Listener {

        void onComplete(TaskRunner runner, DownloadTask task);

        void onPause(TaskRunner runner, DownloadTask task, PauseReason reason);

        void onFailed(TaskRunner runner, DownloadTask task, DownloadError error);
    }
}
