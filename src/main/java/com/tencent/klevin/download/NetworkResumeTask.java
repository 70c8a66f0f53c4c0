package com.tencent.klevin.download;

/**
 * Runs on the control thread once a network is back: the tasks paused for its loss resume.
 */
class NetworkResumeTask implements Runnable {

    final ThreadPoolScheduler scheduler;

    NetworkResumeTask(ThreadPoolScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override
    public void run() {
        scheduler.resumeNetworkPaused();
    }
}
