// Stand-in for the maker's logging SDK (com.didi.sdk.logging).
package com.didi.sdk.logging;

import com.didi.sdk.logging.util.ValueProvider;

import java.io.File;

/** Stand-in for the maker's logging SDK configuration (com.didi.sdk.logging.LoggingConfig). */
public final class LoggingConfig {
    final boolean debug;
    final Level level;
    final String fileName;
    final long maxAge;
    final long maxFileSize;
    final boolean fileLogEnabled;
    final boolean asyncEnabled;
    final boolean logcatEnabled;
    final File logDir;
    final File cacheDir;
    final ValueProvider<String> appVersionProvider;
    final ValueProvider<String> processNameProvider;

    private LoggingConfig(Builder b) {
        debug = b.debug;
        level = b.level;
        fileName = b.fileName;
        maxAge = b.maxAge;
        maxFileSize = b.maxFileSize;
        fileLogEnabled = b.fileLogEnabled;
        asyncEnabled = b.asyncEnabled;
        logcatEnabled = b.logcatEnabled;
        logDir = b.logDir;
        cacheDir = b.cacheDir;
        appVersionProvider = b.appVersionProvider;
        processNameProvider = b.processNameProvider;
    }

    public static final class Builder {
        private boolean debug;
        private Level level = Level.DEBUG;
        private String fileName;
        private long maxAge;
        private long maxFileSize = 5 * 1024 * 1024L;
        private boolean fileLogEnabled;
        private boolean asyncEnabled;
        private boolean logcatEnabled = true;
        private File logDir;
        private File cacheDir;
        private ValueProvider<String> appVersionProvider;
        private ValueProvider<String> processNameProvider;

        public Builder debug(boolean v) { debug = v; return this; }
        public Builder level(Level v) { level = v; return this; }
        public Builder fileName(String v) { fileName = v; return this; }
        public Builder maxAge(long v) { maxAge = v; return this; }
        public Builder maxFileSize(long v) { maxFileSize = v; return this; }
        public Builder fileLogEnabled(boolean v) { fileLogEnabled = v; return this; }
        public Builder asyncEnabled(boolean v) { asyncEnabled = v; return this; }
        public Builder logcatEnabled(boolean v) { logcatEnabled = v; return this; }
        public Builder logDir(File v) { logDir = v; return this; }
        public Builder cacheDir(File v) { cacheDir = v; return this; }
        public Builder appVersionProvider(ValueProvider<String> v) { appVersionProvider = v; return this; }
        public Builder processNameProvider(ValueProvider<String> v) { processNameProvider = v; return this; }

        public LoggingConfig build() {
            return new LoggingConfig(this);
        }
    }
}
