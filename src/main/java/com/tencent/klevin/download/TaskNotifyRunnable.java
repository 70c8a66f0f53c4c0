/*
 * Tells the scheduler the given runner is complete, then calls dispatchNext, so completion is
 * recorded before the next task is dispatched.
 */
package com.tencent.klevin.download;

class TaskNotifyRunnable implements Runnable {

    final ThreadPoolScheduler scheduler;

    final TaskRunner runner;

    TaskNotifyRunnable(ThreadPoolScheduler scheduler, TaskRunner runner) {
        this.scheduler = scheduler;
        this.runner = runner;
    }

    @Override
    public void run() {
        scheduler.complete(runner);
        scheduler.dispatchNext();
    }

}
