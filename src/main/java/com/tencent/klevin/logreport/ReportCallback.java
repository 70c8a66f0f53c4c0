package com.tencent.klevin.logreport;

import android.util.Log;

/**
 * Applies the log server's answer: the highest level still reported, the batch size and the
 * batch delay (ms). Zero batch size or delay keeps the current value.
 */
class ReportCallback implements CgiClient.Listener {

    @Override
    public void onError(int code, String msg) {
        Log.e("KLEVINSDK_FullLink", "log upload failed: " + code + " " + msg);
    }

    @Override
    public void onSuccess(int logLevel, int uploadNum, int intervalTime) {
        LogReporter.logLevelThreshold = logLevel;
        if (uploadNum > 0) {
            LogReporter.batchSize = uploadNum;
        }
        if (intervalTime > 0) {
            LogReporter.delayMillis = intervalTime;
        }
    }
}
