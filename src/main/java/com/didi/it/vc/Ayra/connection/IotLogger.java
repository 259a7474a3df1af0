/*
 * Lets the IoT SDK log through a private java.util.logging logger while mirroring every message to
 * Android logcat. The static block detaches the logger from parent handlers and gives it its own
 * console handler set to ALL. It starts the logger at SEVERE, so the logger's level alone decides
 * what the JUL side prints. The SDK can change that level through setLevel, or through onChange
 * when configuration changes.
 */
package com.didi.it.vc.Ayra.connection;

import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.log.Log;

import java.util.logging.ConsoleHandler;
import java.util.logging.Logger;

public class IotLogger implements ConfigObserver, Log {
    /**
     * The logger is static, so the level is shared by every IotLogger instance, and setLevel on
     * one affects all of them.
     */
    private static final Logger logger;

    static {
        logger = Logger.getLogger(IotLogger.class.getName());
        logger.setUseParentHandlers(false);
        logger.addHandler(new ConsoleHandler());
        logger.setLevel(java.util.logging.Level.SEVERE);

        for (java.util.logging.Handler h: logger.getHandlers()) {
            h.setLevel(java.util.logging.Level.ALL);
        }
    }

    @Override
    public void error(String message) {
        // Each method writes to logcat at debug level unconditionally; only the JUL call is
        // filtered by the logger level.
        android.util.Log.d("MQTTLOGS", message);
        logger.severe(message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        android.util.Log.d("MQTTLOGS", message);
        logger.log(java.util.logging.Level.SEVERE, message, throwable);
    }

    @Override
    public void info(String message) {
        android.util.Log.d("MQTTLOGS", message);
        logger.info(message);
    }

    @Override
    public void trace(String message) {
        logger.fine(message);
        android.util.Log.d("MQTTLOGS", message);
    }

    @Override
    public boolean isErrorEnabled() {
        return logger.isLoggable(java.util.logging.Level.SEVERE);
    }

    @Override
    public boolean isInfoEnabled() {
        return logger.isLoggable(java.util.logging.Level.INFO);
    }

    @Override
    public boolean isTraceEnabled() {
        return logger.isLoggable(java.util.logging.Level.FINE);
    }

    @Override
    public void setLevel(Log.Level level) {
        // Any other level falls back to SEVERE, the same as ERROR.
        switch (level) {
            case INFO:
                logger.setLevel(java.util.logging.Level.INFO);
                break;
            case ERROR:
                logger.setLevel(java.util.logging.Level.SEVERE);
                break;
            case TRACE:
                logger.setLevel(java.util.logging.Level.FINE);
                break;
            default:
                logger.setLevel(java.util.logging.Level.SEVERE);
                break;
        }
    }

    @Override
    public void onChange(Configuration2 configuration) throws InterruptedException {
        // The level text is read from the "online_log_level" key and parsed by the SDK's Log.Level
        // before setLevel maps it.
        this.setLevel(Log.Level.parse(configuration.get("online_log_level")));
    }
}
