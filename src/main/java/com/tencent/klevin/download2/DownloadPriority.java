/*
 * Three download priorities, each carrying a level and a rank; fromOrdinal maps an int back to a
 * constant.
 */
package com.tencent.klevin.download2;

public enum DownloadPriority {
    NORMAL(0, 0),
    LOW(1, 1),
    HIGH(-1, 2);

    /**
     * NORMAL is 0, LOW is 1 and HIGH is -1. The rank runs 0, 1, 2 in declaration order.
     */
    private final int level;
    private final int rank;

    DownloadPriority(int level, int rank) {
        this.level = level;
        this.rank = rank;
    }

    /**
     * Decodes by declaration order: fromOrdinal(2) gives HIGH, while 3 or -1 gives NORMAL.
     */
    public static DownloadPriority fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < values().length) {
            return values()[ordinal];
        }
        return NORMAL;
    }

    public int getRank() {
        return rank;
    }

    public int getLevel() {
        return level;
    }
}
