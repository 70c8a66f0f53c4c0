package com.tencent.klevin.download;

import com.tencent.klevin.download2.PauseReason;

/**
 * Pauses each worker; each then reports a PAUSE result.
 */
class PauseVisitor implements DownloadRunner.WorkerVisitor {

    final PauseReason reason;

    PauseVisitor(DownloadRunner runner, PauseReason reason) {
        this.reason = reason;
    }

    @Override
    public void visit(SliceWorker worker) {
        worker.pause(reason);
    }
}
