/*
 * Adapts Paho's logging interface onto the SDK's Log. The delegate and the debug switch are static
 * volatile fields shared by every instance Paho's logger factory creates, so they are set through
 * the static setters, and while no delegate is set every level reports off. Each severe, warning,
 * info, config, fine, finer and finest overload forwards to log() with its level constant; log()
 * checks isLoggable, builds one line prefixed with the logger id and the source class and method,
 * and picks error, info or trace by comparing the level number. formatMessage looks the message up
 * in Paho's catalog and fills in the inserts.
 */
package seldevio.iot.log;

import org.eclipse.paho.client.mqttv3.logging.Logger;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Paho's logger (set with LoggerFactory.setLogger(LogSupport.class.getName())): Paho's lines go to
 * the SDK's Log given to {@link #setDelegate}. SEVERE and WARNING go to error, INFO and CONFIG to
 * info, FINE and below to trace only while {@link #setDebug} is on.
 */
public class LogSupport implements Logger {

    /**
     * Static so every instance writes to the same Log; volatile because setDelegate may run on a
     * different thread than Paho's logging.
     */
    private static volatile Log delegate;
    /**
     * Gates only the levels past CONFIG; error and info lines ignore it.
     */
    private static volatile boolean debug;

    /**
     * Set in initialise(); while null, formatMessage uses the message text as given.
     */
    private ResourceBundle messageCatalog;
    private String loggerId;

    /**
     * Passing null turns Paho logging off, since isLoggable and log() both return early on a null
     * delegate.
     */
    public static void setDelegate(Log log) {
        delegate = log;
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public LogSupport() {
    }

    @Override
    public void initialise(ResourceBundle messageCatalog, String loggerID, String resourceName) {
        this.messageCatalog = messageCatalog;
        this.loggerId = loggerID;
    }

    @Override
    public void setResourceName(String logContext) {
    }

    /**
     * Reads the delegate once into a local so a concurrent setDelegate cannot swap it between the
     * null check and the call. Lower numbers are more severe: SEVERE and WARNING ask the error
     * level, INFO and CONFIG the info level, and anything past CONFIG needs both the debug switch
     * and trace enabled.
     */
    @Override
    public boolean isLoggable(int level) {
        Log d = delegate;
        if (d == null) {
            return false;
        }
        if (level <= WARNING) {
            return d.isErrorEnabled();
        }
        if (level <= CONFIG) {
            return d.isInfoEnabled();
        }
        return debug && d.isTraceEnabled();
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg) {
        log(SEVERE, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(SEVERE, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void severe(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(SEVERE, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg) {
        log(WARNING, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(WARNING, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void warning(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(WARNING, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg) {
        log(INFO, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(INFO, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void info(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(INFO, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg) {
        log(CONFIG, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        log(CONFIG, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void config(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        log(CONFIG, sourceClass, sourceMethod, msg, inserts, thrown);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg) {
        trace(FINE, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        trace(FINE, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void fine(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable ex) {
        trace(FINE, sourceClass, sourceMethod, msg, inserts, ex);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg) {
        trace(FINER, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        trace(FINER, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void finer(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable ex) {
        trace(FINER, sourceClass, sourceMethod, msg, inserts, ex);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg) {
        trace(FINEST, sourceClass, sourceMethod, msg, null, null);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] inserts) {
        trace(FINEST, sourceClass, sourceMethod, msg, inserts, null);
    }

    @Override
    public void finest(String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable ex) {
        trace(FINEST, sourceClass, sourceMethod, msg, inserts, ex);
    }

    /**
     * Checks isLoggable itself, so callers need not ask first and a disabled level costs no
     * formatting.
     */
    @Override
    public void log(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable thrown) {
        Log d = delegate;
        if (d == null || !isLoggable(level)) {
            return;
        }
        // Example: logger id c1, class ClientComms, method connect and message x give "[paho][c1]
        // ClientComms.connect: x".
        String line = "[paho][" + loggerId + "] " + sourceClass + "." + sourceMethod + ": " + formatMessage(msg, inserts);
        // Only the error branch passes the throwable on; info and trace lines drop it.
        if (level <= WARNING) {
            if (thrown != null) {
                d.error(line, thrown);
            } else {
                d.error(line);
            }
        } else if (level <= CONFIG) {
            d.info(line);
        } else {
            d.trace(line);
        }
    }

    /**
     * The level argument, not the method name, picks the target, so a trace call at INFO still
     * lands in info.
     */
    @Override
    public void trace(int level, String sourceClass, String sourceMethod, String msg, Object[] inserts, Throwable ex) {
        log(level, sourceClass, sourceMethod, msg, inserts, ex);
    }

    /**
     * The message is first tried as a catalog key, and a missing key falls back to the text
     * itself. Inserts are then filled with MessageFormat, e.g. "lost {0}" with ["c1"] gives "lost
     * c1"; a pattern MessageFormat rejects returns the unformatted text, and null or empty inserts
     * skip formatting, so braces in plain text are kept.
     */
    @Override
    public String formatMessage(String msg, Object[] inserts) {
        String text = msg;
        if (messageCatalog != null && msg != null) {
            try {
                text = messageCatalog.getString(msg);
            } catch (MissingResourceException e) {
                text = msg;
            }
        }
        if (inserts != null && inserts.length > 0 && text != null) {
            try {
                return MessageFormat.format(text, inserts);
            } catch (IllegalArgumentException e) {
                return text;
            }
        }
        return text;
    }

    /**
     * No trace buffer is kept, so there is nothing to dump.
     */
    @Override
    public void dumpTrace() {
    }
}
