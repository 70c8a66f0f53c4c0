package com.tencent.klevin.download;

/**
 * Cancels each worker of the runner; cancelled workers report nothing.
 */
class CancelAllVisitor implements DownloadRunner.WorkerVisitor {

    CancelAllVisitor(DownloadRunner runner) {
    }

    @Override
    public void visit(SliceWorker worker) {
        worker.cancel();
    }
}
