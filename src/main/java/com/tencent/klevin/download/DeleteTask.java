package com.tencent.klevin.download;

/**
 * Runs on the scheduler: stops and removes the task found by url and key, with its file.
 */
class DeleteTask extends PauseTask {

    DeleteTask(DownloadManager manager, String url, String md5) {
        super(manager, url, md5);
    }

    @Override
    void act(DownloadTask task) {
        manager.scheduler.delete(task);
    }
}
