/*
 * Holds a user's numeric id, name and channel name, and toString joins all three into one line for
 * logging.
 */
package com.zeus.user.api.entity;

public class UserInfo {
    private long userId;
    private String userName;
    private String channelName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @Override
    public String toString() {
        // Unset string fields print as the text null, because string concatenation turns a null
        // reference into it.
        return "UserInfo{userId=" + userId + ", userName=" + userName + ", channelName=" + channelName + "}";
    }
}
