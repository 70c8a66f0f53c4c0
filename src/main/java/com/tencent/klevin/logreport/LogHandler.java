package com.tencent.klevin.logreport;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.klevin.protocol.logreport.nano.Logreport;

/**
 * Log thread: 1 caches an item, 2 sends a batch (and schedules the next while items remain),
 * 4 sends an item at once.
 */
class LogHandler extends Handler {

    LogHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            LogReporter.addToCache((Logreport.MsgItem) msg.obj);
        } else if (msg.what == 2) {
            LogReporter.scheduled = false;
            LogReporter.flushBatch();
            if (LogReporter.getCacheSize() > 0) {
                LogReporter.scheduleBatchUpload();
            }
        } else if (msg.what == 4) {
            LogReporter.uploadNow((Logreport.MsgItem) msg.obj);
        }
    }
}
