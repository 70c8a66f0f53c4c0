package com.tencent.klevin.download;

/**
 * Cancels each worker of the runner, as CancelAllVisitor does.
 */
class DestroyVisitor extends CancelAllVisitor {

    DestroyVisitor(DownloadRunner runner) {
        super(runner);
    }
}
