package com.tencent.klevin.base.log;

import android.util.Log;

/**
 * Log front of the ad SDK; s() is the level shown to the SDK user.
 */
public final class ARMLog {

    private ARMLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void s(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
