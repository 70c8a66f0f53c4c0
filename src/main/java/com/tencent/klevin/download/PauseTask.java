/*
 * Looks up a task by url and md5 in the manager's task store and, when one is found, pauses it
 * with PauseReason.MANUAL. Subclasses change only act(), as DeleteTask does to delete the task
 * instead.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download2.PauseReason;
import com.tencent.klevin.net.util.DownloadLogger;

/**
 * Runs on the scheduler: pauses the task found by url and key (DeleteTask: deletes it).
 */
class PauseTask implements Runnable {
    private static final String TAG = "KLEVINSDK_DOWNLOAD::Manager";

    final DownloadManager manager;
    final String url;
    final String md5;

    PauseTask(DownloadManager manager, String url, String md5) {
        this.manager = manager;
        this.url = url;
        this.md5 = md5;
    }

    @Override
    public void run() {
        DownloadTask task = manager.taskStore.find(url, md5);
        DownloadLogger.debug(TAG, getClass().getSimpleName() + " task = [" + task + "]");
        // A task that is not found is logged as null and otherwise ignored.
        if (task != null) {
            act(task);
        }
    }

    /**
     * run() handles the lookup and the not-found case, so act() always receives a non-null task.
     */
    void act(DownloadTask task) {
        manager.scheduler.pause(task, PauseReason.MANUAL);
    }
}
