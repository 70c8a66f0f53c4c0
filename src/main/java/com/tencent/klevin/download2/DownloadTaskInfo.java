/*
 * Snapshot of one download task: the URLs, target location, headers, sizes, progress, retry
 * counters, status, pause reason and last error. Instances are made only through the nested
 * Builder. build passes all of the Builder's mutable fields to the private constructor in one
 * call. Any field that was never set keeps its Java default: null, 0 or false. getFilePath joins
 * the directory and file name, and isDownloaded checks whether a file exists at that path.
 */
package com.tencent.klevin.download2;

import android.text.TextUtils;

import java.io.File;
import java.util.List;
import java.util.Map;

public class DownloadTaskInfo {

    public final String url;

    public final String fileName;

    public final String directory;

    public final String title;

    public final DownloadPriority priority;

    public final String description;

    public final long totalBytes;

    /**
     * Only the reference is final. The map is stored exactly as passed to the Builder, so later
     * changes to it by the caller show up here; backupUrls works the same way.
     */
    public final Map<String, String> headers;

    public final List<String> backupUrls;

    public final DownloadType type;

    public final int maxRetries;

    public final PauseReason pauseReason;

    public final long downloadedBytes;

    public final long createTime;

    public final int retryCount;

    public final DownloadStatus status;

    public final DownloadError error;

    public final boolean resumable;

    public final String referrer;

    /**
     * Private, so only Builder.build can call it. Note that resumable comes before error here, and
     * build must pass the arguments in this exact order.
     */
    private DownloadTaskInfo(String url,
                             String fileName,
                             String directory,
                             String title,
                             DownloadPriority priority,
                             String description,
                             long totalBytes,
                             Map<String, String> headers,
                             List<String> backupUrls,
                             DownloadType type,
                             int maxRetries,
                             PauseReason pauseReason,
                             long downloadedBytes,
                             long createTime,
                             int retryCount,
                             DownloadStatus status,
                             boolean resumable,
                             DownloadError error,
                             String referrer) {
        this.url = url;
        this.fileName = fileName;
        this.directory = directory;
        this.title = title;
        this.priority = priority;
        this.description = description;
        this.totalBytes = totalBytes;
        this.headers = headers;
        this.backupUrls = backupUrls;
        this.type = type;
        this.maxRetries = maxRetries;
        this.pauseReason = pauseReason;
        this.downloadedBytes = downloadedBytes;
        this.createTime = createTime;
        this.retryCount = retryCount;
        this.status = status;
        this.resumable = resumable;
        this.error = error;
        this.referrer = referrer;
    }

    /**
     * Does no validation, and any setter may be skipped. One Builder can call build several times;
     * each result is a new object, but all of them share the same headers map and backupUrls list.
     */
    public static final class Builder {
        private String url;
        private String fileName;
        private String directory;
        private String title;
        private DownloadPriority priority;
        private String description;
        private long totalBytes;
        private Map<String, String> headers;
        private List<String> backupUrls;
        private DownloadType type;
        private int maxRetries;
        private PauseReason pauseReason;
        private long downloadedBytes;
        private long createTime;
        private int retryCount;
        private DownloadStatus status;
        private boolean resumable;
        private DownloadError error;
        private String referrer;

        public Builder setPriority(DownloadPriority priority) {
            this.priority = priority;
            return this;
        }

        public Builder setStatus(DownloadStatus status) {
            this.status = status;
            return this;
        }

        public Builder setRetryCount(int retryCount) {
            this.retryCount = retryCount;
            return this;
        }

        public Builder setError(DownloadError error) {
            this.error = error;
            return this;
        }

        public Builder setPauseReason(PauseReason pauseReason) {
            this.pauseReason = pauseReason;
            return this;
        }

        public Builder setCreateTime(long createTime) {
            this.createTime = createTime;
            return this;
        }

        public Builder setResumable(boolean resumable) {
            this.resumable = resumable;
            return this;
        }

        public Builder setDownloadedBytes(long downloadedBytes) {
            this.downloadedBytes = downloadedBytes;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setDirectory(String directory) {
            this.directory = directory;
            return this;
        }

        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder setReferrer(String referrer) {
            this.referrer = referrer;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        public Builder setBackupUrls(List<String> backupUrls) {
            this.backupUrls = backupUrls;
            return this;
        }

        public Builder setMaxRetries(int maxRetries) {
            this.maxRetries = maxRetries;
            return this;
        }

        public Builder setTotalBytes(long totalBytes) {
            this.totalBytes = totalBytes;
            return this;
        }

        public Builder setType(DownloadType type) {
            this.type = type;
            return this;
        }


        /**
         * Unset enum and object fields such as priority, status, type, pauseReason and error stay
         * null, so code reading the result must allow for null.
         */
        public DownloadTaskInfo build() {
            return new DownloadTaskInfo(url, fileName, directory, title, priority, description, totalBytes,
                headers, backupUrls, type, maxRetries, pauseReason, downloadedBytes, createTime,
                retryCount, status, resumable, error, referrer);
        }
    }

    /**
     * For example, directory "d" and fileName "f.apk" give "d/f.apk". A null or empty directory
     * gives "". A null fileName with a directory set gives "d/null", because of string
     * concatenation.
     */
    public String getFilePath() {
        if (TextUtils.isEmpty(directory)) {
            return "";
        }
        return directory + "/" + fileName;
    }

    /**
     * When the directory is empty the path is "", and File("").exists() is false. Otherwise this
     * is true for any file at the path, whatever its length compared with totalBytes.
     */
    public boolean isDownloaded() {
        return new File(getFilePath()).exists();
    }

}
