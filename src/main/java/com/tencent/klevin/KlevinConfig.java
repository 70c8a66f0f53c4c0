package com.tencent.klevin;

/**
 * Settings the app passes to KlevinManager.init.
 */
public class KlevinConfig {
    private final String appId;

    KlevinConfig(Builder builder) {
        this.appId = builder.appId;
    }

    public String getAppId() {
        return appId;
    }

    /** The SDK talks to its production hosts; nothing selects the test hosts. */
    public boolean isTestEnv() {
        return false;
    }

    public static class Builder {
        String appId;

        public Builder appId(String appId) {
            this.appId = appId;
            return this;
        }

        /** Nothing in the SDK reads the debug mode or the download network mask: both are taken and dropped. */
        public Builder debugMode(boolean debugMode) {
            return this;
        }

        public Builder directDownloadNetworkType(int type) {
            return this;
        }

        public KlevinConfig build() {
            return new KlevinConfig(this);
        }
    }
}
