/*
 * Adjusts retry limits and timeouts to the measured download throughput. addDownloadedBytes
 * accumulates bytes and opens a timing window on its first call, and setConnTime records a
 * connection duration. shouldRetry turns that window into a speed, updates maxRetryTimes,
 * connTimeout and readTimeout, clears the window, and then compares the retry counter with the
 * limit. nextRetryDelay advances the same counter and picks a wait from a fixed table.
 */
package com.tencent.klevin.download;

import android.os.SystemClock;

import com.tencent.klevin.net.util.DownloadLogger;

import java.util.concurrent.atomic.AtomicInteger;

class DownloadConfigurator implements DownloadRetryPolicy {

    /**
     * Wait in milliseconds before each retry, indexed by the counter value after it is
     * incremented.
     */
    private static final int[] RETRY_DELAYS = {2000, 2000, 4000, 3000, 4000, 2000, 2000, 3000, 4000};

    private static final String TAG = "KLEVINSDK_DOWNLOAD::Configurator";

    enum SpeedLevel {
        LOW, MEDIUM, HIGH, EXCELLENT, UNKNOWN
    }

    /**
     * The only field held in an atomic, counting the retries taken so far; the other fields are
     * plain.
     */
    private AtomicInteger retryCount = new AtomicInteger(0);
    private long downloadedBytes = 0L;
    private long evalStartTime = 0L;
    private long connTime = 0L;
    private int connTimeout = 10000; // 10 seconds; 10秒
    private int readTimeout = 15000; // 15 seconds; 15秒
    /**
     * Starting limit, which evaluateSpeed can raise but never lower.
     */
    private int maxRetryTimes = 5;

    @Override
    public int getConnTimeout() {
        return connTimeout;
    }

    @Override
    public void addDownloadedBytes(long delta) {
        // The window opens on the first delta after a reset, so the time before any bytes arrive
        // is not counted.
        downloadedBytes += delta;
        if (evalStartTime == 0L) {
            evalStartTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public int nextRetryDelay() {
        // Because the counter is incremented first, the first call reads index 1 (2000 ms) and
        // index 0 is never returned; at a count of 9 or more the 2000 ms fallback is used.
        int count = retryCount.incrementAndGet();
        return count >= RETRY_DELAYS.length ? 2000 : RETRY_DELAYS[count];
    }

    @Override
    public void setConnTime(long connTime) {
        this.connTime = connTime;
    }

    @Override
    public boolean shouldRetry() {
        // Evaluation runs before the comparison, so a slow window can raise maxRetryTimes to 10
        // and allow this retry.
        evaluateSpeed();
        return retryCount.get() < maxRetryTimes;
    }

    @Override
    public int getRetryCount() {
        return retryCount.get();
    }

    @Override
    public int getReadTimeout() {
        return readTimeout;
    }

    private void evaluateSpeed() {
        long now = SystemClock.elapsedRealtime();
        // Skips evaluation when no bytes have started a window, or when no time has passed, which
        // also avoids dividing by zero.
        if (evalStartTime > 0 && now - evalStartTime > 0) {
            long usedTime;
            long speed;
            int targetConnTimeout, targetReadTimeout, targetRetryTimes;
            SpeedLevel level;
            usedTime = now - evalStartTime;
            // Converts to bytes per second: 307200 bytes over 2000 ms gives 153600, which equals
            // 150*1024 and so falls into MEDIUM rather than LOW.
            speed = (long) (downloadedBytes / (float)usedTime * 1000);
            if (speed < 150L * 1024) {// 150KB/s
                targetRetryTimes = 10;
                targetConnTimeout = (int) (connTime * 2.0f);
                targetReadTimeout = 30000;
                level = SpeedLevel.LOW;
            } else if (speed < 550L * 1024) {// 550KB/s
                targetRetryTimes = 10;
                targetConnTimeout = (int) (connTime * 1.5f);
                targetReadTimeout = 20000;
                level = SpeedLevel.MEDIUM;
            } else if (speed < 2048L * 1024) {// 2MB/s
                targetConnTimeout = (int) (connTime * 1.2f);
                targetReadTimeout = 20000;
                targetRetryTimes = 5;
                level = SpeedLevel.HIGH;
            } else {
                targetRetryTimes = 5;
                targetConnTimeout = (int) connTime;
                targetReadTimeout = 15000;
                level = SpeedLevel.EXCELLENT;
            }
            // Retries only grow, so an earlier slow window keeps the limit at 10 even if the speed
            // recovers later.
            maxRetryTimes = Math.max(maxRetryTimes, targetRetryTimes);
            // Clamps to 10–30 s: a connTime of 8000 at LOW gives 16000, and a connTime of 0 after
            // a reset gives 10000.
            connTimeout = Math.min(Math.max(10000, targetConnTimeout), 30000);
            readTimeout = targetReadTimeout;
            DownloadLogger.debug(TAG,
                    "[UPDATE_CONFIGURATOR] usedTime=[" + usedTime + "],speed=[" + speed + "],conn_time=[" + connTime + "],downloading_bytes=[" + downloadedBytes + "],level=[" + level + "]" + ","
                            + "maxRetryTimes=[" + maxRetryTimes + "],readTimeout=[" + readTimeout + "],connTimeout=[" +
                            connTimeout + "]");
            // Each evaluation starts a new measurement window, so the next call reflects only
            // bytes added after this one.
            resetStats();
        } else {
            DownloadLogger.debug(TAG, "[IGNORE_START_EVALUATE]");
        }
    }

    private void resetStats() {
        downloadedBytes = 0;
        evalStartTime = 0;
        connTime = 0;
    }
}
