package com.tencent.klevin.download2;

/**
 * Engine settings. Without an HTTP DNS endpoint no HTTP DNS fallback is tried.
 */
public class DownloadConfig {

    public final String httpDnsUrl;

    private DownloadConfig(Builder builder) {
        this.httpDnsUrl = builder.httpDnsUrl;
    }

    public static class Builder {
        private String httpDnsUrl;

        /**
         * The host name to resolve is appended to this URL; the reply body is the IP address.
         */
        public Builder httpDnsUrl(String url) {
            this.httpDnsUrl = url;
            return this;
        }

        public DownloadConfig build() {
            return new DownloadConfig(this);
        }
    }
}
