package com.tencent.klevin.download.store;

import android.content.Context;

import com.tencent.klevin.download.DefaultTaskStoreConfig;
import com.tencent.klevin.download.TaskInfoConverter;

public final class TaskStoreFactory {

    private TaskStoreFactory() {
    }

    /**
     * The SQLite store keeps tasks, not their public snapshots, so it needs no converter.
     */
    public static TaskStore create(Context context, TaskInfoConverter converter, DefaultTaskStoreConfig config) {
        return new SqliteTaskStore(context, config);
    }
}
