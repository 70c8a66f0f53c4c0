/*
 * Copies a DownloadTask's fields into a DownloadTaskInfo through its Builder. Each getter reads a
 * separate volatile field at call time, so values that workers change during the call may come
 * from slightly different moments.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download2.DownloadTaskInfo;
import com.tencent.klevin.download2.ResumeMode;

import java.util.Collections;

/**
 * Builds the public snapshot of a task. The URL is the one the caller asked for.
 */
class DefaultTaskInfoConverter implements TaskInfoConverter {

    @Override
    public DownloadTaskInfo convert(DownloadTask task) {
        // The backup URL becomes an empty list when absent and a one-element list otherwise.
        // Resumable is true only for ResumeMode.SUPPORT_RESUME.
        return new DownloadTaskInfo.Builder()
                .setUrl(task.getOriginalUrl())
                .setFileName(task.getFileName())
                .setDirectory(task.getDirectory())
                .setTitle(task.getTitle())
                .setPriority(task.getPriority())
                .setTotalBytes(task.getTotalSize())
                .setBackupUrls(task.getBackupUrl() == null ? Collections.<String>emptyList()
                        : Collections.singletonList(task.getBackupUrl()))
                .setType(task.getType())
                .setPauseReason(task.getPauseReason())
                .setDownloadedBytes(task.getDownloadedSize())
                .setCreateTime(task.getCreateTime())
                .setStatus(task.getStatus())
                .setResumable(task.getResumeState() == ResumeMode.SUPPORT_RESUME)
                .setError(task.getError())
                .setReferrer(task.getReferrer())
                .build();
    }
}
