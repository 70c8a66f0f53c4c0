/*
 * Lifecycle states of a download; fromOrdinal turns an int back into a state and gives NONE when
 * it is out of range.
 */
package com.tencent.klevin.download2;

public enum DownloadStatus {
    NONE,
    CREATE,
    WAITING,
    START,
    PROGRESS,
    PAUSE,
    COMPLETE,
    DELETE,
    FAILED,
    RESTART,
    INSTALLED;

    /**
     * Decoding follows declaration order, so new states must be appended to keep existing ints
     * mapping to the same state.
     */
    public static DownloadStatus fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < values().length) {
            return values()[ordinal];
        }
        return NONE;
    }
}
