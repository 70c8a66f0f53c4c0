/*
 * Forwards each download-engine log call to ARMLog at the matching level: debug, info, warn or
 * error.
 */
package com.tencent.klevin.net.util;

import com.tencent.klevin.base.log.ARMLog;

/**
 * Log front of the download engine.
 */
public class DownloadLogger {

    public static void debug(String tag, String msg) {
        ARMLog.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        ARMLog.i(tag, msg);
    }

    public static void info(String tag, String msg, Throwable t) {
        // The throwable is appended through its toString, so only its class and message reach the
        // log, not a stack trace.
        ARMLog.i(tag, msg + " " + t);
    }

    public static void warn(String tag, String msg) {
        ARMLog.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        ARMLog.e(tag, msg);
    }
}
