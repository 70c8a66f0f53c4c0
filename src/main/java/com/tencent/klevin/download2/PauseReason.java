/*
 * Reasons a download can be paused; fromOrdinal maps an int back by declaration order and gives
 * NONE when it is out of range.
 */
package com.tencent.klevin.download2;

public enum PauseReason {
    NONE,
    NO_NETWORK,       // 无网络
    MOBILE_CONFIRM,
    MANUAL,           // 用户主动暂停
    REMOVE,
    RESTART,
    AUTO_PAUSE;       // 自动暂停

    public static PauseReason fromOrdinal(int ordinal) {
        if (ordinal >= 0 && ordinal < values().length) {
            return values()[ordinal];
        }
        return NONE;
    }
}
