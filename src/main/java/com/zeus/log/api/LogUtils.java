/*
 * Thin wrappers over android.util.Log at four levels; each passes the message through
 * String.valueOf, so a null message is logged as the text null.
 */
package com.zeus.log.api;

import android.util.Log;

/**
 * SDK log, written to android.util.Log.
 */
public class LogUtils {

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
}
