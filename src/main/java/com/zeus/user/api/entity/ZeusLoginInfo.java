package com.zeus.user.api.entity;

/**
 * Result of a login; platform holds one of the PLATFORM_ constants and wxCode is set only for
 * WeChat.
 */
public class ZeusLoginInfo {

    public static final int PLATFORM_NONE = 0;
    public static final int PLATFORM_QQ = 1;
    public static final int PLATFORM_WX = 2;
    public static final int PLATFORM_GUEST = 3;

    /**
     * Also the value stored as the last login record, so these constants must not be renumbered.
     */
    public int platform;
    public String wxCode;

}
