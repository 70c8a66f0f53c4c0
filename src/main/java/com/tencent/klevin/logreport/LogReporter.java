/*
 * Collects log records as Logreport.MsgItem objects and hands them to a lazily started,
 * low-priority handler thread, which uploads them through CgiClient. The public report methods
 * filter by level, and the two CGI variants also check the global log-report switch. Each accepted
 * item is then posted to the handler as message 1, or as message 4 for a real-time report at level
 * 0. Items in the shared cache go out oldest first, at most batchSize per flush, after a delayed
 * message 2, while uploadNow sends one item at once. The cache is read and changed only inside
 * methods synchronized on the class.
 */
package com.tencent.klevin.logreport;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.protocol.logreport.nano.Logreport;
import com.tencent.klevin.protocol.sspservice.nano.Sspservice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LogReporter {
    /**
     * Any level up to 4, including 0 and negatives, passes isLevelEnabled; levels 5 and above are
     * dropped.
     */
    static int logLevelThreshold = 4;
    /**
     * Largest number of cached items a single flushBatch call takes and sends.
     */
    static int batchSize = 30;
    /**
     * Pending items, oldest at index 0; guarded by the class lock through the synchronized
     * methods.
     */
    private static List<Logreport.MsgItem> cache = new LinkedList<>();
    private static boolean delayedUploadEnabled = true;
    static int delayMillis = 10000;
    /**
     * Set when a delayed batch message is posted; while it stays true, scheduleBatchUpload posts
     * nothing more.
     */
    static volatile boolean scheduled;
    /**
     * Created once by startHandlerThread; volatile so the unlocked null checks in callers see the
     * finished handler.
     */
    private static volatile Handler handler;

    private static Logreport.MsgItem createItem(String module, String requestId, String cmd, String errCode, String errMsg,
                                      String param, int msgLevel, String msg, String reportState, Sspservice.Position position, int costTime) {
        Logreport.MsgItem item = new Logreport.MsgItem();
        item.module = module;
        item.requestId = requestId;
        item.cmd = cmd;
        item.resultCode = errCode;
        item.errMsg = errMsg;
        item.param = param;
        item.logLevel = msgLevel;
        item.message = msg;
        item.msgTimestamp = System.currentTimeMillis();
        item.reportState = reportState;
        item.positions = position;
        item.costTime = costTime;
        return item;
    }

    public static void reportLocal(String cmd, String msg, int logLevel) {
        // Unlike the CGI variants, this does not check the global log-report switch; it fixes
        // module to "Log" and result code to "0" and leaves position null. Exceptions are printed
        // and never reach the caller.
        try {
            if (LogReporter.isLevelEnabled(logLevel)) {
                Logreport.MsgItem item = LogReporter.createItem("Log", "", cmd, "0", "", "", logLevel, msg, "", null, 0);

                LogReporter.enqueue(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint({"DefaultLocale"})
    public static void reportCgi(String module, String requestId, String cmd, int errCode, String errMsg, String param,
                                 int msgLevel, String msg, String reportState, Sspservice.Position position, int costTime) {
        // When log reporting is switched off, returns before any item is built or logged.
        if (FileCleaner.getInstance().isLogReportEnabled()) {
            try {
                if (LogReporter.isLevelEnabled(msgLevel)) {
                    Logreport.MsgItem item = LogReporter.createItem(module, requestId, cmd, String.valueOf(errCode), errMsg, param, msgLevel, msg,
                            reportState, position, costTime);

                    // errCode and costTime are formatted with %d here, while the item itself
                    // stores errCode as a string.
                    Log.i("KLEVINSDK_FullLink", String.format("reportCgiLog: module:%s requestID:%s cmd:%s resultCode:%d resultMsg:%s param:%s msg:%s reportState:%s costTime:%d",
                            module, requestId, cmd, errCode, errMsg, param, msg, reportState, costTime));
                    LogReporter.enqueue(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private static void sendMessages(List<Logreport.MsgItem> itemList) {
        LogReporter.sendMessages(itemList, false);
    }

    private static void sendMessages(List<Logreport.MsgItem> itemList, boolean isBatch) {
        // An empty list, such as a flush of an empty cache, sends no request.
        if (itemList == null || itemList.size() == 0) {
            return;
        }

        Sspservice.App app = FileCleaner.getInstance().getApp();
        Sspservice.Device device = FileCleaner.getInstance().getDevice();
        Logreport.SDKReportLogCgiReq req = new Logreport.SDKReportLogCgiReq();
        req.bizId = String.valueOf(1);
        // The environment tag follows the test-environment flag of the shared config.
        req.env = FileCleaner.getInstance().getConfig().isTestEnv() ? "dev" : "prod";
        req.msg = itemList.toArray(new Logreport.MsgItem[itemList.size()]);
        req.app = app;
        req.device = device;

        CgiClient.upload(req, new ReportCallback());
    }

    @SuppressLint({"DefaultLocale"})
    public static void reportRealTime(String module, String requestId, String cmd, int errCode, String errMsg, String param, int msgLevel, String msg, String reportState, Sspservice.Position position, int costTime) {
        if (FileCleaner.getInstance().isLogReportEnabled()) {
            try {
                if (LogReporter.isLevelEnabled(msgLevel)) {
                    Logreport.MsgItem item = LogReporter.createItem(module, requestId, cmd, String.valueOf(errCode), errMsg, param, msgLevel, msg, reportState, position, costTime);
                    Log.i("KLEVINSDK_FullLink", String.format("reportCgiRealTime: module:%s requestID:%s cmd:%s resultCode:%d resultMsg:%s param:%s msg:%s reportState:%s costTime:%d",
                            module, requestId, cmd, errCode, errMsg, param, msg, reportState, costTime));
                    // Goes through the handler like enqueue, but with a message code chosen by the
                    // item's level.
                    LogReporter.sendRealTime(item);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    static synchronized void addToCache(Logreport.MsgItem item) {
        // Drop the oldest entry once the cache grows past 1000 items
        if (cache.size() > 1000) {
            // Index 0 is the oldest item. Because the check is for more than 1000, the list
            // settles at 1001 entries: 1001 drops to 1000, then the add brings it back to 1001.
            cache.remove(0);
            Log.d("KLEVINSDK_FullLink", "===add2CgiCacheList=== reportCacheList limit ,remove");
        }
        cache.add(item);
        // Every add tries to arm the delayed flush, which posts only when none is pending.
        LogReporter.scheduleBatchUpload();
    }

    private static void sendRealTime(Logreport.MsgItem item) {
        if (handler == null) {
            LogReporter.startHandlerThread();
        }
        Message msg = handler.obtainMessage();
        // Level 0 items are posted as message 4; all others as message 1, the same code enqueue
        // uses.
        msg.what = item.logLevel == 0 ? 4 : 1;
        msg.obj = item;
        handler.sendMessage(msg);
    }

    private static boolean isLevelEnabled(int level) {
        return level <= logLevelThreshold;
    }

    private static void enqueue(Logreport.MsgItem item) {
        if (handler == null) {
            LogReporter.startHandlerThread();
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = item;
        handler.sendMessage(msg);
    }

    /**
     * Sends one item straight away, skipping the cache and batching.
     */
    static void uploadNow(Logreport.MsgItem item) {
        Log.d("KLEVINSDK_FullLink", "===uploadWithCgiNow=== ");
        LogReporter.sendMessages(Collections.singletonList(item));
    }

    static synchronized int getCacheSize() {
        return cache.size();
    }

    private static synchronized void startHandlerThread() {
        // Callers check handler without the lock, so two first reports can both get here.
        if (handler != null) {
            return;
        }
        HandlerThread handlerThread = new HandlerThread("LOG_REPORT");
        // Minimum priority keeps log work from competing with the threads that report.
        handlerThread.setPriority(Thread.MIN_PRIORITY);
        handlerThread.start();
        // getLooper waits until the new thread's looper is ready, so handler is only set once it
        // can receive messages.
        handler = new LogHandler(handlerThread.getLooper());
    }

    // Posts a delayed batch upload unless one is already pending
    static void scheduleBatchUpload() {
        // All three must hold: no flush pending, delayed upload enabled, and reporting switched
        // on.
        if (!scheduled && delayedUploadEnabled && FileCleaner.getInstance().isLogReportEnabled()) {
            scheduled = true;
            Log.v("KLEVINSDK_FullLink", "send delayed");
            if (handler == null) {
                LogReporter.startHandlerThread();
            }
            // Message 2 is delivered after delayMillis, 10 seconds by default.
            handler.sendEmptyMessageDelayed(2, delayMillis);
        }
    }

    static synchronized void flushBatch() {
        List<Logreport.MsgItem> requestList = new ArrayList<>();
        // With 45 cached items, the first 30 are sent and 15 stay for a later flush; with 12, all
        // 12 go and the cache is emptied.
        if (cache.size() > batchSize) {
            requestList.addAll(cache.subList(0, batchSize));
            // Clearing the subList view removes those same leading items from cache itself.
            cache.subList(0, batchSize).clear();
        } else {
            requestList.addAll(cache);
            cache.clear();
        }
        Log.d("KLEVINSDK_FullLink", "===uploadWithCgiBatch=== length:" + requestList.size());
        LogReporter.sendMessages(requestList, true);
    }
}
