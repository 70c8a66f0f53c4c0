/*
 * Holds a download's identity and its changing state. Identity fields are final. Everything the
 * runner, the workers and the store update is volatile, so a write on one thread is seen by reads
 * on another, though several fields read one after another do not form a consistent snapshot.
 * Status starts at CREATE, the pause reason and resume mode start at NONE, and url starts equal to
 * originalUrl. The file is written directly at directory/fileName.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download2.DownloadError;
import com.tencent.klevin.download2.DownloadPriority;
import com.tencent.klevin.download2.DownloadStatus;
import com.tencent.klevin.download2.DownloadType;
import com.tencent.klevin.download2.PauseReason;
import com.tencent.klevin.download2.ResumeMode;

import java.io.File;

/**
 * The live record of one download, shared by the store, the runner and its workers. The file is
 * written in place, so the temp path is the final path.
 */
public class DownloadTask {

    private final int taskId;
    private final String originalUrl;
    private final String backupUrl;
    private final String md5;
    private final String directory;
    private final String title;
    private final String referrer;
    private final DownloadType type;
    private final DownloadPriority priority;
    private final long createTime;
    /**
     * The working address, which setUrl may change. originalUrl keeps the caller's address, and
     * that one is what DefaultTaskInfoConverter reports.
     */
    private volatile String url;
    private volatile String fileName;
    private volatile String host;
    private volatile int stage;
    private volatile String stageLog;
    private volatile DownloadStatus status = DownloadStatus.CREATE;
    private volatile PauseReason pauseReason = PauseReason.NONE;
    private volatile ResumeMode resumeState = ResumeMode.NONE;
    private volatile DownloadError error;
    /**
     * Zero until set. ApkNotifier shows 0% while the total is 0.
     */
    private volatile long totalSize;
    /**
     * Read through getDownloadedSize(), not a getter named after the field.
     */
    private volatile long downloadedBytes;
    private volatile long completeTime;
    private volatile long speed;
    private volatile String etag;

    public DownloadTask(int taskId, String originalUrl, String backupUrl, String md5, String directory,
                        String title, String referrer, DownloadType type, DownloadPriority priority,
                        long createTime) {
        this.taskId = taskId;
        this.originalUrl = originalUrl;
        this.url = originalUrl;
        this.backupUrl = backupUrl;
        this.md5 = md5;
        this.directory = directory;
        this.title = title;
        this.referrer = referrer;
        this.type = type;
        this.priority = priority;
        this.createTime = createTime;
    }

    public int getTaskId() {
        return taskId;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public String getMd5() {
        return md5;
    }

    public String getDirectory() {
        return directory;
    }

    public String getTitle() {
        return title;
    }

    public String getReferrer() {
        return referrer;
    }

    public DownloadType getType() {
        return type;
    }

    public DownloadPriority getPriority() {
        return priority;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Leaves originalUrl alone, so the public snapshot keeps reporting the requested address
     * whatever the working url becomes.
     */
    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Must be set before getTempFilePath(), isFileExists() or toString(), because
     * java.io.File(String, String) throws NullPointerException for a null child name.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public void setStageLog(String stageLog) {
        this.stageLog = stageLog;
    }

    public DownloadStatus getStatus() {
        return status;
    }

    public void setStatus(DownloadStatus status) {
        this.status = status;
    }

    public PauseReason getPauseReason() {
        return pauseReason;
    }

    public void setPauseReason(PauseReason pauseReason) {
        this.pauseReason = pauseReason;
    }

    public ResumeMode getResumeState() {
        return resumeState;
    }

    public void setResumeState(ResumeMode resumeState) {
        this.resumeState = resumeState;
    }

    public DownloadError getError() {
        return error;
    }

    public void setError(DownloadError error) {
        this.error = error;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    /**
     * No caller supplies an expected size, so the anti-hijack check stays off.
     */
    public long getAntiHijackSize() {
        return 0;
    }

    public long getDownloadedSize() {
        return downloadedBytes;
    }

    public void setDownloadedBytes(long downloadedBytes) {
        this.downloadedBytes = downloadedBytes;
    }

    public long getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(long completeTime) {
        this.completeTime = completeTime;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public void setEtag(String etag) {
        this.etag = etag;
    }

    /**
     * The temp path and the final path are the same. For example, directory "/sdcard/dl" and name
     * "a.apk" give "/sdcard/dl/a.apk", and a null directory leaves the name alone.
     */
    public String getTempFilePath() {
        return new File(directory, fileName).getPath();
    }

    /**
     * Checks only that the file exists, not its length.
     */
    public boolean isFileExists() {
        return new File(getTempFilePath()).exists();
    }

    @Override
    public String toString() {
        return "DownloadTask{id=" + taskId + ", url=" + url + ", file=" + getTempFilePath() + ", status=" + status
                + ", resume=" + resumeState + ", size=" + downloadedBytes + "/" + totalSize + ", stage=" + stage
                + ", host=" + host + ", speed=" + speed + ", etag=" + etag + ", error=" + error + "}";
    }
}
