package com.tencent.klevin.download;

import com.tencent.klevin.download2.PauseReason;

/**
 * Runs control work in order and decides which tasks download.
 */
interface TaskScheduler {

    void execute(Runnable runnable);

    void start(DownloadTask task);

    void restart(DownloadTask task);

    void resume(DownloadTask task, boolean restart);

    void pause(DownloadTask task, PauseReason reason);

    void delete(DownloadTask task);

    void shutdown();
}
