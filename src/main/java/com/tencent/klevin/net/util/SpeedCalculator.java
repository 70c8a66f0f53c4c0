/*
 * Keeps an average transfer rate in bytes per second, using the monotonic elapsedRealtime clock.
 * The first update only starts that clock, so its bytes are not counted. Call reset before
 * measuring a new transfer.
 */
package com.tencent.klevin.net.util;

import android.os.SystemClock;

public class SpeedCalculator {
    private long startTime = -1;
    private long speed = 0;
    private long totalBytes = 0;

    public long getSpeed() {
        return speed;
    }

    public void update(long bytes) {
        if (startTime == -1) {
            startTime = SystemClock.elapsedRealtime();
        } else {
            this.totalBytes += bytes;
            long current = SystemClock.elapsedRealtime();
            long elapsed = (current - startTime);
            if (elapsed > 0) {
                // Example: 500000 bytes over 2000 ms gives 500000 / 2000 × 1000 = 250000 bytes/s.
                this.speed = (long) ((float) totalBytes / elapsed * 1000.0f);
            }
        }
    }

    public void reset() {
        startTime = -1;
        speed = 0;
        totalBytes = 0;
    }
}
