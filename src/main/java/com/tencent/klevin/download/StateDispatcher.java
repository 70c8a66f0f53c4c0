/*
 * Sends download status changes to listeners. The scheduler calls dispatch, which saves the task
 * through the store given by setStore and then gives one converted DownloadTaskInfo to each
 * registered listener in turn. Listeners are kept in a copy-on-write list, so they can be added or
 * removed while a dispatch is going through them.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download.store.TaskStore;
import com.tencent.klevin.download2.DownloadListener;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadTaskInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Saves the task on each status change (except DELETE) and tells every listener, on the calling
 * thread.
 */
public class StateDispatcher {

    private final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();
    private final TaskInfoConverter converter = new DefaultTaskInfoConverter();
    private volatile TaskStore store;

    void setStore(TaskStore store) {
        this.store = store;
    }

    void dispatch(DownloadStatus status, DownloadTask task) {
        notifyStatusChanged(status, task);
    }

    void notifyStatusChanged(DownloadStatus status, DownloadTask task) {
        TaskStore taskStore = store;
        // DELETE is not saved because the scheduler has already removed the task's row and slices
        // before it dispatches DELETE.
        if (taskStore != null && status != DownloadStatus.DELETE) {
            taskStore.updateTask(task);
        }
        DownloadTaskInfo info = converter.convert(task);
        for (DownloadListener listener : listeners) {
            listener.onStatusChanged(status, info);
        }
    }

    void addListener(DownloadListener listener) {
        // Null listeners and listeners already in the list are ignored, so a listener added twice
        // still hears each change only once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    void clear() {
        listeners.clear();
    }
}
