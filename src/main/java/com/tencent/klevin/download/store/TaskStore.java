package com.tencent.klevin.download.store;

import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download2.DownloadInfo;
import com.tencent.klevin.range.Range;

import java.util.List;

/**
 * Saved tasks and their slices. Lookups return the same live task objects every time.
 */
public interface TaskStore {

    DownloadTask findByUrl(String url);

    DownloadTask findById(int id);

    /**
     * Matches the URL the caller asked for, and the key as md5 or file name (an empty key matches
     * any).
     */
    DownloadTask find(String url, String key);

    DownloadTask createTask(DownloadInfo info);

    void updateTask(DownloadTask task);

    void deleteTask(DownloadTask task);

    List<DownloadTask> getAllTasks();

    void deleteSlices(int taskId);

    /**
     * Splits a new download into slices (RangeSplitter); the list may be changed by the caller.
     */
    List<Range> querySlices(int taskId, long start, long total);

    void saveSlices(int taskId, List<Range> slices);

    void addSlice(int taskId, Range slice);

    List<Range> loadSlices(int taskId);
}
