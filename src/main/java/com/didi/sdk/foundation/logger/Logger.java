package com.didi.sdk.foundation.logger;

/**
 * The older logging entry (Logger.getInstance() / Logger.getLogger()): each call goes to
 * {@link LoggerFacade}, that is to android.util.Log and the log files.
 */
public final class Logger {
    private static final Logger INSTANCE = new Logger();
    private static final String TAG = "KfDriver";

    private Logger() {
    }

    public static Logger getInstance() {
        return INSTANCE;
    }

    public static Logger getLogger() {
        return INSTANCE;
    }

    private static LoggerFacade facade() {
        return LoggerFacade.getInstance();
    }

    public void debug(String msg) {
        facade().logDebug(TAG, msg, null);
    }

    public void debug(String tag, String msg) {
        facade().logDebug(tag, msg, null);
    }

    public void info(String msg) {
        facade().logInfo(TAG, msg, null);
    }

    public void info(String tag, String msg) {
        facade().logInfo(tag, msg, null);
    }

    public void log(String msg) {
        facade().logInfo(TAG, msg, null);
    }

    public void log(String tag, String msg) {
        facade().logInfo(tag, msg, null);
    }

    public void warn(String msg) {
        facade().logWarning(TAG, msg, null);
    }

    public void warn(String tag, String msg) {
        facade().logWarning(tag, msg, null);
    }

    public void error(String msg) {
        facade().logError(TAG, msg, null);
    }

    public void error(String tag, String msg) {
        facade().logError(tag, msg, null);
    }

    public void error(String msg, Throwable t) {
        facade().logError(TAG, msg, t);
    }

    public void logException(String msg) {
        facade().logError(TAG, msg, null);
    }

    public void logException(String msg, Throwable t) {
        facade().logError(TAG, msg, t);
    }

    public void logException(String tag, String msg, Throwable t) {
        facade().logError(tag, msg, t);
    }

    /** Location and state tracks (the "loc" log file). */
    public void track(String msg) {
        facade().logTrace(TAG, msg, null);
    }

    /** Records of the push and record parts (the "record" log file). */
    public void record(String msg) {
        facade().logNotice(TAG, msg, null);
    }
}
