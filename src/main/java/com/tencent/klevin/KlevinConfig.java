package com.tencent.klevin;

/**
 * Settings the app passes to KlevinManager.init.
 */
public class KlevinConfig {
    private final String appId;
    private final boolean debugMode;
    private final int directDownloadNetworkType;

    KlevinConfig(Builder builder) {
        this.appId = builder.appId;
        this.debugMode = builder.debugMode;
        this.directDownloadNetworkType = builder.directDownloadNetworkType;
    }

    public String getAppId() {
        return appId;
    }

    public boolean isDebugMode() {
        return debugMode;
    }

    /** Bit mask of the network types on which in-app APK downloads may start. */
    public int getDirectDownloadNetworkType() {
        return directDownloadNetworkType;
    }

    /** The SDK talks to its production hosts; nothing selects the test hosts. */
    public boolean isTestEnv() {
        return false;
    }

    public static class Builder {
        String appId;
        boolean debugMode;
        int directDownloadNetworkType;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder debugMode(boolean debugMode) {
            this.debugMode = debugMode;
            return this;
        }

        public Builder directDownloadNetworkType(int type) {
            this.directDownloadNetworkType = type;
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
