/*
 * Adapts the project's Log interface to one shared java.util.logging logger that prints only
 * through its own console handler, and lets configuration changes set the threshold. The static
 * block detaches parent handlers, adds a console handler and opens every handler to ALL, so the
 * logger's level alone decides what is printed. Without that loop, the console handler's default
 * INFO threshold would hide trace output. Because the logger is static, setLevel or onChange on
 * any instance changes output for every instance.
 */
package seldevio.iot.log.jul;

import seldevio.iot.config.ConfigObserver;
import seldevio.iot.config.Configuration2;
import seldevio.iot.log.Log;

import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Logger;

public class JulLog implements ConfigObserver, Log {
    private static final Logger logger = Logger.getLogger(JulLog.class.getName());

    static {
        logger.setUseParentHandlers(false);
        logger.addHandler(new ConsoleHandler());
        logger.setLevel(java.util.logging.Level.SEVERE);
        for (Handler h : logger.getHandlers()) {
            h.setLevel(java.util.logging.Level.ALL);
        }
    }

    @Override
    public void error(String msg) {
        logger.severe(msg);
    }

    @Override
    public void error(String msg, Throwable e) {
        logger.log(java.util.logging.Level.SEVERE, msg, e);
    }

    @Override
    public void info(String msg) {
        logger.info(msg);
    }

    @Override
    public void trace(String msg) {
        // Trace maps to FINE, so trace messages appear only after setLevel(TRACE).
        logger.fine(msg);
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
    public void setLevel(Level level) {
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
            // Any level not listed above falls back to SEVERE, the same as ERROR.
            default:
                logger.setLevel(java.util.logging.Level.SEVERE);
        }
    }

    @Override
    public void onChange(Configuration2 config) throws InterruptedException {
        // The online_log_level string is parsed into a Level and then mapped exactly as setLevel
        // does.
        setLevel(Level.parse(config.getString("online_log_level")));
    }
}
