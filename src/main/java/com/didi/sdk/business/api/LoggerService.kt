/*
 * Declares the contract a log back end implements, and LoggerApi adds no members, so any LoggerApi
 * serves wherever a LoggerService is asked for. Each level has a plain form, a tagged form and a
 * full form taking tag, message and throwable. Only the first six levels add a
 * message-plus-throwable form.
 */
package com.didi.sdk.business.api

/**
 * The log service that ServiceRegistry registers (LoggerAdapter, through LoggerApi) and the
 * Logger2 facade forwards to: ten levels, each plain, tagged and with tag and throwable.
 */
interface LoggerService {
    fun verbose(msg: String?)
    fun verboseTagged(tag: String?, msg: String?)
    fun verboseWithError(msg: String?, throwable: Throwable?)
    /**
     * The full form of a level. Every parameter is nullable, so an implementation must accept a
     * null tag, message or throwable.
     */
    fun logVerbose(tag: String?, msg: String?, throwable: Throwable?)
    fun debug(msg: String?)
    fun debugTagged(tag: String?, msg: String?)
    fun debugWithError(msg: String?, throwable: Throwable?)
    fun logDebug(tag: String?, msg: String?, throwable: Throwable?)
    fun info(msg: String?)
    fun infoTagged(tag: String?, msg: String?)
    fun infoWithError(msg: String?, throwable: Throwable?)
    fun logInfo(tag: String?, msg: String?, throwable: Throwable?)
    fun warning(msg: String?)
    fun warningTagged(tag: String?, msg: String?)
    fun warningWithError(msg: String?, throwable: Throwable?)
    fun logWarning(tag: String?, msg: String?, throwable: Throwable?)
    fun error(msg: String?)
    fun errorTagged(tag: String?, msg: String?)
    fun errorWithError(msg: String?, throwable: Throwable?)
    fun logError(tag: String?, msg: String?, throwable: Throwable?)
    fun fatal(msg: String?)
    fun fatalTagged(tag: String?, msg: String?)
    fun fatalWithError(msg: String?, throwable: Throwable?)
    fun logFatal(tag: String?, msg: String?, throwable: Throwable?)
    /**
     * From trace onward no level has a message-plus-throwable form, so a caller passes a throwable
     * through the full form, such as logTrace.
     */
    fun trace(msg: String?)
    fun traceTagged(tag: String?, msg: String?)
    fun logTrace(tag: String?, msg: String?, throwable: Throwable?)
    fun notice(msg: String?)
    fun noticeTagged(tag: String?, msg: String?)
    fun logNotice(tag: String?, msg: String?, throwable: Throwable?)
    fun alert(msg: String?)
    fun alertTagged(tag: String?, msg: String?)
    fun logAlert(tag: String?, msg: String?, throwable: Throwable?)
    fun emergency(msg: String?)
    fun emergencyTagged(tag: String?, msg: String?)
    fun logEmergency(tag: String?, msg: String?, throwable: Throwable?)
    /**
     * Takes no arguments and returns nothing, so a caller cannot learn whether pending output was
     * written.
     */
    fun flush()
}

/** The name LoggerAdapter implements; the same service. */
interface LoggerApi : LoggerService
