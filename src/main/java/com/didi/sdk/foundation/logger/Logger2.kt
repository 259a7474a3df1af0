/*
 * Adds short logging calls on top of LoggerCore. Verbose, debug, info, warning, error and fatal
 * each come as plain, Tagged and WithError, so a call can carry a tag or a throwable but not both.
 * Trace, notice, alert and emergency have only plain and Tagged forms. To send a tag and a
 * throwable together, use the log methods in LoggerCore.
 */
package com.didi.sdk.foundation.logger

interface Logger2 : LoggerCore {
    fun verbose(msg: String?)
    fun verboseTagged(tag: String?, msg: String?)
    fun verboseWithError(msg: String?, throwable: Throwable?)

    fun debug(msg: String?)
    fun debugTagged(tag: String?, msg: String?)
    fun debugWithError(msg: String?, throwable: Throwable?)


    fun info(msg: String?)
    fun infoTagged(tag: String?, msg: String?)
    fun infoWithError(msg: String?, throwable: Throwable?)

    fun warning(msg: String?)
    fun warningTagged(tag: String?, msg: String?)
    fun warningWithError(msg: String?, throwable: Throwable?)

    fun error(msg: String?)
    fun errorTagged(tag: String?, msg: String?)
    fun errorWithError(msg: String?, throwable: Throwable?)

    fun fatal(msg: String?)
    fun fatalTagged(tag: String?, msg: String?)
    fun fatalWithError(msg: String?, throwable: Throwable?)

    /**
     * These four levels have no WithError variant.
     */
    fun trace(msg: String?)
    fun traceTagged(tag: String?, msg: String?)
    fun notice(msg: String?)
    fun noticeTagged(tag: String?, msg: String?)
    fun alert(msg: String?)
    fun alertTagged(tag: String?, msg: String?)
    fun emergency(msg: String?)
    fun emergencyTagged(tag: String?, msg: String?)
}
