/*
 * Sets a worker's timeouts and decides whether, and after how long, a failed read is retried;
 * DownloadWorker uses a DownloadConfigurator for it.
 */
package com.tencent.klevin.download;

interface DownloadRetryPolicy {

    int getConnTimeout();

    void addDownloadedBytes(long delta);

    int nextRetryDelay();

    void setConnTime(long connTime);

    boolean shouldRetry();

    int getRetryCount();

    int getReadTimeout();
}
