/*
 * Process-wide logger that passes every Logger2 call to one delegate, by default a
 * KfDriverTaggedLogger. The single instance lives in a holder object, so it is created when
 * getInstance is first called. init picks a context and a config and hands them to the delegate's
 * initConfig. The logging methods do not check that init has run; they forward to the delegate at
 * once, so what happens before setup is up to the delegate.
 */
package com.didi.sdk.foundation.logger

import android.content.Context
import com.didichuxing.foundation.service.ServiceLoader
import java.util.Objects

class LoggerFacade private constructor(private val delegate: Logger2 = KfDriverTaggedLogger()) :
    Logger2 {

    /**
     * Set only in init, and never read outside it.
     */
    private lateinit var _context: Context

    /**
     * Set only in init, and never read outside it.
     */
    private lateinit var _config: LoggerConfig

    companion object {

        /**
         * Kotlin objects are initialized on first access under the JVM's class-initialization
         * lock, so at most one LoggerFacade is ever created, even across threads.
         */
        private object InstanceHolder {
            private val instance = LoggerFacade()

            fun getInstance() = instance
        }

        @JvmStatic
        fun getInstance() = InstanceHolder.getInstance()

    }

    fun init(context: Context, config: LoggerConfig?) {
        // Prefers the application context, so a passed Activity is not kept alive. It then tries
        // AppInfoProvider's context, and only then uses the context that was passed in.
        val realContext = context.applicationContext ?: AppInfoProvider.getContext() ?: context

        _context = realContext
        Objects.requireNonNull(_context, "The context of logger shouldn't be null.")

        // The config is chosen in order: the argument, then a LoggerConfig found through
        // ServiceLoader, then DefaultLoggerConfig with debug off, which means disabled.
        val configImpl = config ?: ServiceLoader.load(LoggerConfig::class.java).get()
        ?: DefaultLoggerConfig()

        _config = configImpl
        Objects.requireNonNull(_config, "No config of logger was found.")

        // Can be called more than once. Each call replaces the stored context and config and runs
        // the delegate's setup again.
        initConfig(_context, _config)
    }


    override fun flush() {
        delegate.flush()
    }

    override fun verbose(msg: String?) {
        delegate.verbose(msg)
    }

    override fun verboseTagged(tag: String?, msg: String?) {
        delegate.verboseTagged(tag, msg)
    }

    override fun logVerbose(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logVerbose(tag, msg, throwable)
    }

    override fun verboseWithError(msg: String?, throwable: Throwable?) {
        delegate.verboseWithError(msg, throwable)
    }

    /**
     * Public, so callers can skip init's context and config resolution and set up the delegate
     * directly.
     */
    override fun initConfig(context: Context, config: LoggerConfig): LoggerConfig {
        return delegate.initConfig(context, config)
    }

    override fun debug(msg: String?) {
        delegate.debug(msg)
    }

    override fun debugTagged(tag: String?, msg: String?) {
        delegate.debugTagged(tag, msg)
    }

    override fun logDebug(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logDebug(tag, msg, throwable)
    }

    override fun debugWithError(msg: String?, throwable: Throwable?) {
        delegate.debugWithError(msg, throwable)
    }

    override fun info(msg: String?) {
        delegate.info(msg)
    }

    override fun infoTagged(tag: String?, msg: String?) {
        delegate.infoTagged(tag, msg)
    }

    override fun logInfo(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logInfo(tag, msg, throwable)
    }

    override fun infoWithError(msg: String?, throwable: Throwable?) {
        delegate.infoWithError(msg, throwable)
    }

    override fun warning(msg: String?) {
        delegate.warning(msg)
    }

    override fun warningTagged(tag: String?, msg: String?) {
        delegate.warningTagged(tag, msg)
    }

    override fun logWarning(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logWarning(tag, msg, throwable)
    }

    override fun warningWithError(msg: String?, throwable: Throwable?) {
        delegate.warningWithError(msg, throwable)
    }

    override fun error(msg: String?) {
        delegate.error(msg)
    }

    override fun errorTagged(tag: String?, msg: String?) {
        delegate.errorTagged(tag, msg)
    }

    override fun logError(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logError(tag, msg, throwable)
    }

    override fun errorWithError(msg: String?, throwable: Throwable?) {
        delegate.errorWithError(msg, throwable)
    }

    override fun fatal(msg: String?) {
        delegate.fatal(msg)
    }

    override fun fatalTagged(tag: String?, msg: String?) {
        delegate.fatalTagged(tag, msg)
    }

    override fun logFatal(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logFatal(tag, msg, throwable)
    }

    override fun fatalWithError(msg: String?, throwable: Throwable?) {
        delegate.fatalWithError(msg, throwable)
    }

    override fun trace(msg: String?) {
        delegate.trace(msg)
    }

    override fun traceTagged(tag: String?, msg: String?) {
        delegate.traceTagged(tag, msg)
    }

    override fun logTrace(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logTrace(tag, msg, throwable)
    }

    override fun notice(msg: String?) {
        delegate.notice(msg)
    }

    override fun noticeTagged(tag: String?, msg: String?) {
        delegate.noticeTagged(tag, msg)
    }

    override fun logNotice(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logNotice(tag, msg, throwable)
    }

    override fun alert(msg: String?) {
        delegate.alert(msg)
    }

    override fun alertTagged(tag: String?, msg: String?) {
        delegate.alertTagged(tag, msg)
    }

    override fun logAlert(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logAlert(tag, msg, throwable)
    }

    override fun emergency(msg: String?) {
        delegate.emergency(msg)
    }

    override fun emergencyTagged(tag: String?, msg: String?) {
        delegate.emergencyTagged(tag, msg)
    }

    override fun logEmergency(tag: String?, msg: String?, throwable: Throwable?) {
        delegate.logEmergency(tag, msg, throwable)
    }

}
