package com.didi.sdk.foundation.logger;

import java.io.File;

/**
 * Logger configuration
 */
public interface LoggerConfig {
    /**
     * Whether logs are written to files.
     *
     * @return true if file logging is enabled.
     */
    boolean isEnabled();

    /**
     * Get log file name.
     *
     * @return only log file name.
     */
    String getLogFileName();

    /**
     * Get directory for storing logs.
     *
     * @return targeted directory for logs.
     */
    File getLogDir();

    /**
     * Get cache directory.
     *
     * @return targeted directory for caches.
     */
    File getCacheDir();

    /**
     * @return maximum size of a single log file.
     */
    long getMaxFileSize();

    /**
     * @return maximum age in milliseconds of cached files.
     */
    long getMaxCacheAge();

    /**
     * Get process name.
     *
     * @return name of current process.
     */
    String getProcessName();

    /**
     * Get application version.
     *
     * @return application version.
     */
    String getAppVersion();

    /**
     * @param throwable - passed throwable
     * @return formatted Throwable message
     */
    String formatThrowable(Throwable throwable);

    /**
     * Get flush interval.
     *
     * @return interval in milliseconds for flushing logs to file.
     */
    long getFlushInterval();
}
