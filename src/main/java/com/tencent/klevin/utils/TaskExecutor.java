/*
 * Process-wide singleton wrapping one cached thread pool, so background work shares threads that
 * are created on demand and reused when idle.
 */
package com.tencent.klevin.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background pool of the ad SDK.
 */
public final class TaskExecutor {

    private static final TaskExecutor INSTANCE = new TaskExecutor();

    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "klevin-task");
        // Daemon threads do not keep the JVM alive at exit.
        thread.setDaemon(true);
        return thread;
    });

    private TaskExecutor() {
    }

    public static TaskExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
