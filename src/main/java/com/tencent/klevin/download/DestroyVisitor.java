package com.tencent.klevin.download;

/**
 * Cancels each worker of the runner; cancelled workers report nothing.
 */
class DestroyVisitor implements DownloadRunner.WorkerVisitor {

    final DownloadRunner runner;

    DestroyVisitor(DownloadRunner runner) {
        this.runner = runner;
    }

    @Override
    public void visit(SliceWorker worker) {
        worker.cancel();
    }
}
