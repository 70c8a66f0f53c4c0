package com.tencent.klevin.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread helpers of the ad SDK.
 */
public final class ThreadUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ThreadUtils() {
    }

    /** Runs at once when already on the main thread, else posts it there. */
    public static void runOnMainThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }

    public static void post(Runnable r) {
        MAIN.post(r);
    }

    public static void postDelayed(Runnable r, long delayMillis) {
        MAIN.postDelayed(r, delayMillis);
    }

    public static void removeCallbacks(Runnable r) {
        MAIN.removeCallbacks(r);
    }
}
