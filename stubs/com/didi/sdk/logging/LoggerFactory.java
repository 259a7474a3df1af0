// Stand-in for the maker's logging SDK (com.didi.sdk.logging).
package com.didi.sdk.logging;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the maker's logging SDK (com.didi.sdk.logging.LoggerFactory). Each named log writes
 * to android.util.Log (tag "KfDriver-name", at or above the configured level) and, with file logging
 * on and a log directory, appends a timestamped line to "name.txt" (or "main.txt") there.
 */
public final class LoggerFactory {
    private static volatile LoggingConfig config = new LoggingConfig.Builder().build();
    private static final Map<String, Logger> LOGGERS = new HashMap<>();

    private LoggerFactory() {
    }

    public static void init(Context context, LoggingConfig loggingConfig) {
        if (loggingConfig != null) {
            config = loggingConfig;
        }
    }

    public static LoggingConfig getConfig() {
        return config;
    }

    public static synchronized Logger getLogger(String name) {
        String key = name == null ? "" : name;
        Logger logger = LOGGERS.get(key);
        if (logger == null) {
            logger = new NamedLogger(key);
            LOGGERS.put(key, logger);
        }
        return logger;
    }

    private static final class NamedLogger implements Logger {
        private final String name;
        private final String tag;

        NamedLogger(String name) {
            this.name = name;
            this.tag = name.isEmpty() ? "KfDriver" : "KfDriver-" + name;
        }

        @Override
        public void debug(String msg) {
            write(Level.DEBUG, Log.DEBUG, msg);
        }

        @Override
        public void info(String msg) {
            write(Level.INFO, Log.INFO, msg);
        }

        @Override
        public void warn(String msg) {
            write(Level.WARN, Log.WARN, msg);
        }

        @Override
        public void error(String msg) {
            write(Level.ERROR, Log.ERROR, msg);
        }

        private void write(Level level, int priority, String msg) {
            LoggingConfig c = config;
            if (level.ordinal() < c.level.ordinal()) {
                return;
            }
            String text = msg == null ? "" : msg;
            if (c.logcatEnabled) {
                Log.println(priority, tag, text);
            }
            if (c.fileLogEnabled && c.logDir != null) {
                appendToFile(c, level, text);
            }
        }

        private void appendToFile(LoggingConfig c, Level level, String text) {
            File dir = c.logDir;
            if (!dir.exists() && !dir.mkdirs()) {
                return;
            }
            File file = new File(dir, (name.isEmpty() ? "main" : name) + ".txt");
            if (c.maxFileSize > 0 && file.length() > c.maxFileSize) {
                File old = new File(dir, file.getName() + "-1.txt");
                old.delete();
                file.renameTo(old);
            }
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
            synchronized (LoggerFactory.class) {
                try (FileWriter w = new FileWriter(file, true)) {
                    w.write(time + " " + level + " " + text + "\n");
                } catch (IOException ignored) {
                    // a log line that cannot be written is dropped
                }
            }
        }
    }
}
