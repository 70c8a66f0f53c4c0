/*
 * Turns an internal task into the DownloadTaskInfo snapshot that listeners receive.
 */
package com.tencent.klevin.download;

import com.tencent.klevin.download2.DownloadTaskInfo;

public interface TaskInfoConverter {

    DownloadTaskInfo convert(DownloadTask task);
}
