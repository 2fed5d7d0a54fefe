// Stand-in for Logan's LoganConfig: where Logan keeps its log files (path) and its cache
// (cachePath). The stand-in writes straight to the log files, so the cache path is only kept.
package com.dianping.logan;

public class LoganConfig {
    final String cachePath;
    final String path;

    private LoganConfig(String cachePath, String path) {
        this.cachePath = cachePath;
        this.path = path;
    }

    public static final class Builder {
        private String cachePath;
        private String path;

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public Builder setPath(String path) {
            this.path = path;
            return this;
        }

        public LoganConfig build() {
            return new LoganConfig(cachePath, path);
        }
    }
}
