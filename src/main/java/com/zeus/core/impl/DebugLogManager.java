/*
 * Logs a debug message under a tag built from the log type, e.g. com.zeus.debug.PAY_PLAT.
 */
package com.zeus.core.impl;

import com.zeus.core.impl.base.LogType;
import com.zeus.log.api.LogUtils;

public class DebugLogManager {
    public static void log(LogType type, String msg) {
        LogUtils.d("com.zeus.debug." + type, msg);
    }
}
