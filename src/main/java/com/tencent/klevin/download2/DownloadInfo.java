/*
 * Carries one download request to the engine, built only through DownloadInfoBuilder, which
 * requires the URL and defaults type and priority to NORMAL. The store's createTask reads these
 * fields. It fills in a default directory, a generated file name, and a title taken from the file
 * name when those are empty.
 */
package com.tencent.klevin.download2;

import java.util.HashMap;
import java.util.Map;

/**
 * An immutable download request.
 */
public class DownloadInfo {

    public final String url;
    public final String md5;
    public final String fileName;
    public final String directory;
    public final String title;
    public final String backupUrl;
    public final String referrer;
    public final DownloadType downloadType;
    public final DownloadPriority priority;
    public final Map<String, String> extras;

    private DownloadInfo(DownloadInfoBuilder b) {
        url = b.url;
        md5 = b.md5;
        fileName = b.fileName;
        directory = b.directory;
        title = b.title;
        backupUrl = b.backupUrl;
        referrer = b.referrer;
        downloadType = b.type;
        priority = b.priority;
        extras = b.extras;
    }

    @Override
    public String toString() {
        // The title, backup URL and referrer are left out of this text.
        return "url=[" + url + "], fileName=[" + fileName + "], dir=[" + directory + "], md5=[" + md5
                + "], type=[" + downloadType + "], priority=[" + priority + "], extras=" + extras;
    }

    public static class DownloadInfoBuilder {
        private final String url;
        private String md5;
        private String fileName;
        private String directory;
        private String title;
        private String backupUrl;
        private String referrer;
        /**
         * Used when type or priority is never set; the store saves both as ordinals.
         */
        private DownloadType type = DownloadType.NORMAL;
        private DownloadPriority priority = DownloadPriority.NORMAL;
        private final Map<String, String> extras = new HashMap<>();

        /**
         * The URL is the only required value and cannot change afterwards. It becomes the task's
         * original URL, which find and findByUrl match against.
         */
        public DownloadInfoBuilder(String url) {
            this.url = url;
        }

        public DownloadInfoBuilder fileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        /**
         * An empty directory sends the file to klevin_download under the app's files directory.
         */
        public DownloadInfoBuilder directory(String directory) {
            this.directory = directory;
            return this;
        }

        /**
         * When the title is empty, the store uses the file name as the title, even if the file
         * name is also null.
         */
        public DownloadInfoBuilder title(String title) {
            this.title = title;
            return this;
        }

        public DownloadInfoBuilder backupUrl(String backupUrl) {
            this.backupUrl = backupUrl;
            return this;
        }

        /**
         * The package name of an advertised app.
         */
        public DownloadInfoBuilder referrer(String packageName) {
            this.referrer = packageName;
            return this;
        }

        /**
         * Putting the same key again replaces its earlier value.
         */
        public DownloadInfoBuilder extra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        /** The engine finds out from the server whether a download can resume; this flag is not kept. */
        public DownloadInfoBuilder resumable(boolean resumable) {
            return this;
        }

        public DownloadInfoBuilder type(DownloadType type) {
            this.type = type;
            return this;
        }

        public DownloadInfoBuilder priority(DownloadPriority priority) {
            this.priority = priority;
            return this;
        }

        /**
         * The md5 also serves as a lookup key, because the store's find matches a key against
         * either the md5 or the file name.
         */
        public DownloadInfoBuilder setMd5(String md5) {
            this.md5 = md5;
            return this;
        }

        /** Not kept either: nothing reads it. */
        public DownloadInfoBuilder setFromUrl(boolean fromUrl) {
            return this;
        }

        public DownloadInfo build() {
            return new DownloadInfo(this);
        }
    }
}
