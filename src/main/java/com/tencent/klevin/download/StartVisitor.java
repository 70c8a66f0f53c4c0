/*
 * Starts the slice workers of one download: visit hands each SliceWorker to the shared
 * TaskExecutor to run, and the runner passed to the constructor is not kept.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.utils.TaskExecutor;

/**
 * Runs each worker on the executor.
 */
class StartVisitor implements DownloadRunner.WorkerVisitor {

    final TaskExecutor executor;

    StartVisitor(DownloadRunner runner, TaskExecutor executor) {
        this.executor = executor;
    }

    @Override
    public void visit(SliceWorker worker) {
        executor.execute(worker);
    }
}
