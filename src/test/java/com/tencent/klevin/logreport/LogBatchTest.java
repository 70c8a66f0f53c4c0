/*
 * Checks how the log reporter takes the server's answer, made up of a level threshold, a batch
 * size and a delay. It also checks that flushBatch removes at most one batch from the shared
 * cache. The static LogReporter settings are set back by the last call, so later tests see those
 * values.
 */
package com.tencent.klevin.logreport;

import static org.junit.Assert.*;

import com.tencent.klevin.FileCleaner;
import com.tencent.klevin.protocol.logreport.nano.Logreport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LogBatchTest {

    @Test
    public void serverAnswerSetsLevelBatchAndDelay() throws Exception {
        ReportCallback callback = new ReportCallback();
        // The arguments are the level threshold, the batch size and the delay in ms.
        callback.onSuccess(2, 3, 60_000);
        assertEquals(2, LogReporter.logLevelThreshold);
        callback.onSuccess(2, 0, 0); // zero keeps batch size and delay
        assertEquals(3, LogReporter.batchSize);
        assertEquals(60_000, LogReporter.delayMillis);

        FileCleaner.getInstance().init(RuntimeEnvironment.getApplication());
        // Empties whatever earlier tests left in the static cache, so the counts below start from
        // zero.
        while (LogReporter.getCacheSize() > 0) {
            LogReporter.flushBatch();
        }
        for (int i = 0; i < 5; i++) {
            LogReporter.addToCache(new Logreport.MsgItem());
        }
        // With a batch size of 3, five items become two after one flush and zero after the next.
        LogReporter.flushBatch();
        assertEquals(2, LogReporter.getCacheSize());
        LogReporter.flushBatch();
        assertEquals(0, LogReporter.getCacheSize());
        callback.onSuccess(4, 30, 10_000); // the defaults again
    }
}
