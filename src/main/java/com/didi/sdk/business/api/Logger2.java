/*
 * Works in two tiers: the base methods (info, debug, warn, error, f, trace, alertTagged, flush)
 * null-check delegate and call LoggerService, and every other method is an alias that forwards to
 * a base overload by argument shape, so a change in behaviour belongs in the base methods.
 */
package com.didi.sdk.business.api;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * The app's log facade: forwards every call to the LoggerService that ServiceRegistry registers
 * (LoggerAdapter, which writes through LoggerFacade). Without one, calls do nothing. The many
 * method names the callers use map onto the provider's levels: (msg), (tag, msg) and
 * (tag, msg, throwable).
 */
public final class Logger2 {
    /**
     * The holder class loads on the first getInstance, so the ServiceLoader lookup runs once,
     * lazily, under JVM class-initialization guarantees.
     */
    private static final class Holder {
        static final Logger2 INSTANCE = new Logger2();
    }

    public static Logger2 getInstance() {
        return Holder.INSTANCE;
    }

    /**
     * instance, get and getLogger all return the same singleton as getInstance.
     */
    public static Logger2 instance() {
        return getInstance();
    }

    public static Logger2 get() {
        return getInstance();
    }

    public static Logger2 getLogger() {
        return getInstance();
    }

    /**
     * Looked up once; when no provider is found it stays null for the process's life, since the
     * field is final and never read again from ServiceLoader.
     */
    private final LoggerService delegate = ServiceLoader.load(LoggerService.class).get();

    private Logger2() {
    }

    // info
    public void info(String msg) { if (delegate != null) delegate.info(msg); }
    /**
     * The tagged overload maps to the provider's infoTagged and the three-argument one to logInfo,
     * so provider method names differ from these.
     */
    public void info(String tag, String msg) { if (delegate != null) delegate.infoTagged(tag, msg); }
    public void info(String tag, String msg, Throwable t) { if (delegate != null) delegate.logInfo(tag, msg, t); }
    public void i(String msg) { info(msg); }
    public void log(String msg) { info(msg); }
    public void log(String tag, String msg) { info(tag, msg); }
    public void log(String tag, String msg, Throwable t) { info(tag, msg, t); }
    public void logInfo(String msg) { info(msg); }
    public void logInfo(String tag, String msg) { info(tag, msg); }
    public void infoWithTag(String tag, String msg) { info(tag, msg); }
    public void infoTagged(String tag, String msg) { info(tag, msg); }
    /**
     * The event name is passed as the tag, so logEvent("pay", m) logs m under tag "pay".
     */
    public void logEvent(String event, String msg) { info(event, msg); }
    public void logMessage(String msg) { info(msg); }
    public void writeLog(String msg) { info(msg); }
    public void report(String msg) { info(msg); }

    // debug
    public void debug(String msg) { if (delegate != null) delegate.debug(msg); }
    public void debug(String tag, String msg) { if (delegate != null) delegate.debugTagged(tag, msg); }
    public void debug(String tag, String msg, Throwable t) { if (delegate != null) delegate.logDebug(tag, msg, t); }
    public void d(String msg) { debug(msg); }
    public void d(String tag, String msg) { debug(tag, msg); }
    public void logDebug(String msg) { debug(msg); }
    public void logDebug(String tag, String msg) { debug(tag, msg); }
    public void debugTagged(String tag, String msg) { debug(tag, msg); }

    // warning
    public void warn(String msg) { if (delegate != null) delegate.warning(msg); }
    public void warn(String tag, String msg) { if (delegate != null) delegate.warningTagged(tag, msg); }

    // error
    public void error(String msg) { if (delegate != null) delegate.error(msg); }
    public void error(String tag, String msg) { if (delegate != null) delegate.errorTagged(tag, msg); }
    /**
     * A literal null second argument makes error(x, null) ambiguous between this and error(tag,
     * msg), so such a call needs a cast to compile.
     */
    public void error(String msg, Throwable t) { if (delegate != null) delegate.errorWithError(msg, t); }
    public void error(String tag, String msg, Throwable t) { if (delegate != null) delegate.logError(tag, msg, t); }
    public void e(String msg, Throwable t) { error(msg, t); }
    public void logError(String tag, String msg, Throwable t) { error(tag, msg, t); }
    public void reportError(String tag, String msg, Throwable t) { error(tag, msg, t); }

    // other levels
    public void f(String msg) { if (delegate != null) delegate.fatal(msg); }
    /**
     * Like the other levels, trace returns at once when no provider was found.
     */
    public void trace(String msg) { if (delegate != null) delegate.trace(msg); }
    public void alertTagged(String tag, String msg) { if (delegate != null) delegate.alertTagged(tag, msg); }

    public void flush() { if (delegate != null) delegate.flush(); }
}
