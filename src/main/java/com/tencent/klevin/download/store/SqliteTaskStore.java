/*
 * Saves download tasks and their byte-range slices in two SQLite tables and answers every lookup
 * from an in-memory map that load fills once in the constructor. Task changes go through
 * updateTask, which rewrites the whole row. Slices are written by saveSlices or addSlice and read
 * back by loadSlices when a task resumes. Every TaskStore method except querySlices is
 * synchronized on the store, so the map and the database change together.
 */
package com.tencent.klevin.download.store;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.tencent.klevin.download.DefaultTaskStoreConfig;
import com.tencent.klevin.download.DownloadTask;
import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.DownloadInfo;
import com.tencent.klevin.download2.DownloadPriority;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.download2.PauseReason;
import com.tencent.klevin.download2.ResumeMode;
import com.tencent.klevin.net.util.CommonUtils;
import com.tencent.klevin.range.Range;
import com.tencent.klevin.range.RangeSplitter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Task store on SQLite. All tasks are loaded once and kept in memory; changes are written through.
 * Enums are stored as ordinals.
 */
class SqliteTaskStore extends SQLiteOpenHelper implements TaskStore {

    private final DefaultTaskStoreConfig config;
    private final String defaultDir;
    /**
     * Keyed by task id. Insertion order follows load's id order and then creation order, so the
     * find methods return the oldest matching task.
     */
    private final Map<Integer, DownloadTask> tasks = new LinkedHashMap<>();

    SqliteTaskStore(Context context, DefaultTaskStoreConfig config) {
        super(context, config.dbName, null, config.version);
        this.config = config;
        // createTask uses this directory when a request names none.
        this.defaultDir = new File(context.getFilesDir(), "klevin_download").getAbsolutePath();
        // Loading here opens the database, so onCreate runs first on a fresh install and the map
        // is complete before any lookup.
        load();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These column names must match the keys used by load and updateTask. createTask relies on
        // the AUTOINCREMENT id to number new tasks.
        db.execSQL("CREATE TABLE " + config.taskTable + " (id INTEGER PRIMARY KEY AUTOINCREMENT, url TEXT,"
                + " original_url TEXT, backup_url TEXT, md5 TEXT, file_name TEXT, directory TEXT, title TEXT,"
                + " referrer TEXT, type INTEGER, priority INTEGER, status INTEGER, pause_reason INTEGER,"
                + " resume_state INTEGER, error_code INTEGER, error_detail TEXT, total_size INTEGER,"
                + " downloaded INTEGER, stage INTEGER, create_time INTEGER, complete_time INTEGER)");
        // The (task_id, idx) key lets addSlice overwrite the row of one slice when that slice's
        // progress changes.
        db.execSQL("CREATE TABLE " + config.sliceTable + " (task_id INTEGER, idx INTEGER, start INTEGER,"
                + " end_pos INTEGER, PRIMARY KEY (task_id, idx))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * A task that was running when the process ended is loaded as paused, so it can be resumed.
     */
    private synchronized void load() {
        Cursor c = getReadableDatabase().query(config.taskTable, null, null, null, null, null, "id");
        try {
            while (c.moveToNext()) {
                DownloadTask task = new DownloadTask(c.getInt(c.getColumnIndexOrThrow("id")), str(c, "original_url"),
                        str(c, "backup_url"), str(c, "md5"), str(c, "directory"), str(c, "title"), str(c, "referrer"),
                        DownloadType.fromOrdinal(num(c, "type").intValue()),
                        DownloadPriority.fromOrdinal(num(c, "priority").intValue()), num(c, "create_time"));
                task.setUrl(str(c, "url"));
                task.setFileName(str(c, "file_name"));
                DownloadStatus status = DownloadStatus.fromOrdinal(num(c, "status").intValue());
                // CREATE, WAITING, START and PROGRESS all become PAUSE; the stored pause reason is
                // kept as it was.
                if (status == DownloadStatus.CREATE || status == DownloadStatus.WAITING
                        || status == DownloadStatus.START || status == DownloadStatus.PROGRESS) {
                    status = DownloadStatus.PAUSE;
                }
                task.setStatus(status);
                task.setPauseReason(PauseReason.fromOrdinal(num(c, "pause_reason").intValue()));
                task.setResumeState(ResumeMode.fromOrdinal(num(c, "resume_state").intValue()));
                // A NULL error_code means updateTask saw no error, so no DownloadError is
                // attached. Any stored code, even 0, restores one.
                if (!c.isNull(c.getColumnIndexOrThrow("error_code"))) {
                    task.setError(new DownloadError(num(c, "error_code").intValue(), str(c, "error_detail")));
                }
                task.setTotalSize(num(c, "total_size"));
                task.setDownloadedBytes(num(c, "downloaded"));
                task.setStage(num(c, "stage").intValue());
                task.setCompleteTime(num(c, "complete_time"));
                tasks.put(task.getTaskId(), task);
            }
        } finally {
            c.close();
        }
    }

    private static String str(Cursor c, String column) {
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    /**
     * Returns the column as a boxed Long; callers unbox it, or take intValue for ordinals and int
     * fields.
     */
    private static Long num(Cursor c, String column) {
        return c.getLong(c.getColumnIndexOrThrow(column));
    }

    @Override
    public synchronized DownloadTask findByUrl(String url) {
        // The match is against the URL that was first requested, not the url column that is set
        // later through setUrl.
        for (DownloadTask task : tasks.values()) {
            if (CommonUtils.isSameUrl(url, task.getOriginalUrl())) {
                return task;
            }
        }
        return null;
    }

    @Override
    public synchronized DownloadTask findById(int id) {
        return tasks.get(id);
    }

    @Override
    public synchronized DownloadTask find(String url, String key) {
        for (DownloadTask task : tasks.values()) {
            if (CommonUtils.isSameUrl(url, task.getOriginalUrl()) && (TextUtils.isEmpty(key)
                    || key.equals(task.getMd5()) || key.equals(task.getFileName()))) {
                return task;
            }
        }
        return null;
    }

    /**
     * A title falls back to the given file name, so the name is kept as given. Without a name the
     * file gets a unique one; without a directory it goes to the default one.
     */
    @Override
    public synchronized DownloadTask createTask(DownloadInfo info) {
        String directory = TextUtils.isEmpty(info.directory) ? defaultDir : info.directory;
        String title = TextUtils.isEmpty(info.title) ? info.fileName : info.title;
        ContentValues values = new ContentValues();
        values.put("original_url", info.url);
        long now = System.currentTimeMillis();
        values.put("create_time", now);
        // The row is inserted first, with only original_url and create_time, because the new id is
        // needed to build the task and its generated file name. The id is narrowed to int.
        int id = (int) getWritableDatabase().insertOrThrow(config.taskTable, null, values);
        DownloadTask task = new DownloadTask(id, info.url, info.backupUrl, info.md5, directory, title,
                info.referrer, info.downloadType, info.priority, now);
        // A given file name is used unchanged; otherwise CommonUtils builds one from the URL and
        // the new id.
        task.setFileName(TextUtils.isEmpty(info.fileName) ? CommonUtils.buildUniqueName(info.url, id) : info.fileName);
        tasks.put(id, task);
        // Writes the full row, including the resolved directory, title and file name. The map
        // entry is added first, so the map and the table hold the same task.
        updateTask(task);
        return task;
    }

    @Override
    public synchronized void updateTask(DownloadTask task) {
        ContentValues v = new ContentValues();
        v.put("url", task.getUrl());
        v.put("original_url", task.getOriginalUrl());
        v.put("backup_url", task.getBackupUrl());
        v.put("md5", task.getMd5());
        v.put("file_name", task.getFileName());
        v.put("directory", task.getDirectory());
        v.put("title", task.getTitle());
        v.put("referrer", task.getReferrer());
        v.put("type", task.getType().ordinal());
        v.put("priority", task.getPriority().ordinal());
        v.put("status", task.getStatus().ordinal());
        // A missing pause reason is stored as ordinal 0, so load turns it into the first
        // PauseReason constant rather than null.
        v.put("pause_reason", task.getPauseReason() == null ? 0 : task.getPauseReason().ordinal());
        v.put("resume_state", task.getResumeState().ordinal());
        DownloadError error = task.getError();
        // Null stores SQL NULL, which load reads as "no error".
        v.put("error_code", error == null ? null : error.errCode);
        v.put("error_detail", error == null ? null : error.detail);
        v.put("total_size", task.getTotalSize());
        v.put("downloaded", task.getDownloadedSize());
        v.put("stage", task.getStage());
        v.put("create_time", task.getCreateTime());
        v.put("complete_time", task.getCompleteTime());
        // Updating an id that no longer has a row matches nothing and changes nothing.
        getWritableDatabase().update(config.taskTable, v, "id=?", new String[]{String.valueOf(task.getTaskId())});
    }

    @Override
    public synchronized void deleteTask(DownloadTask task) {
        // The map entry, the task row and all of the task's slices are removed together.
        tasks.remove(task.getTaskId());
        getWritableDatabase().delete(config.taskTable, "id=?", new String[]{String.valueOf(task.getTaskId())});
        deleteSlices(task.getTaskId());
    }

    @Override
    public synchronized List<DownloadTask> getAllTasks() {
        // Returns a copy, so callers can loop over it while tasks are created or deleted; the
        // tasks in it are still the live objects.
        return new ArrayList<>(tasks.values());
    }

    @Override
    public synchronized void deleteSlices(int taskId) {
        getWritableDatabase().delete(config.sliceTable, "task_id=?", new String[]{String.valueOf(taskId)});
    }

    @Override
    public List<Range> querySlices(int taskId, long start, long total) {
        // Only computes the split with RangeSplitter; nothing is written until saveSlices or
        // addSlice is called.
        return RangeSplitter.split(taskId, start, total);
    }

    @Override
    public synchronized void saveSlices(int taskId, List<Range> slices) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts share one transaction, so a failure part-way through leaves
        // the old slice set rather than a partial one. The nested synchronized calls are fine
        // because the lock is reentrant and getWritableDatabase returns the same open database.
        db.beginTransaction();
        try {
            deleteSlices(taskId);
            // The loop runs over a copy, so it is not affected if the caller's list changes
            // meanwhile.
            for (Range slice : new ArrayList<>(slices)) {
                addSlice(taskId, slice);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public synchronized void addSlice(int taskId, Range slice) {
        ContentValues v = new ContentValues();
        v.put("task_id", taskId);
        v.put("idx", slice.getIndex());
        v.put("start", slice.getStart());
        v.put("end_pos", slice.getEnd());
        // CONFLICT_REPLACE turns a second add for the same index into an update of start and
        // end_pos.
        getWritableDatabase().insertWithOnConflict(config.sliceTable, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The saved slices that still have bytes to fetch.
     */
    @Override
    public synchronized List<Range> loadSlices(int taskId) {
        List<Range> slices = new ArrayList<>();
        Cursor c = getReadableDatabase().query(config.sliceTable, null, "task_id=?",
                new String[]{String.valueOf(taskId)}, null, null, "idx");
        try {
            while (c.moveToNext()) {
                // idx is read as a long and narrowed to int for Range's index.
                Range slice = new Range(taskId, (int) c.getLong(c.getColumnIndexOrThrow("idx")),
                        num(c, "start"), num(c, "end_pos"));
                if (slice.getLength() > 0) {
                    slices.add(slice);
                }
            }
        } finally {
            c.close();
        }
        return slices;
    }
}
