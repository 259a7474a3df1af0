/*
 * Implements Logger2 by forwarding each call to a KfDriverLogger method, so the parent decides
 * logcat gating, target file and level. Untagged methods pass the fixed tag "KfDriver", tagged
 * methods pass the caller's tag through, and the WithError variants pass the throwable along. A
 * few calls go to a parent method with a different name, noted where they occur.
 */
package com.didi.sdk.foundation.logger

/**
 * Logger that adds the untagged and tagged methods of [Logger2] on top of [KfDriverLogger].
 */
class KfDriverTaggedLogger : KfDriverLogger(), Logger2 {

    // Untagged methods, logged under the "KfDriver" tag

    override fun verbose(message: String?) {
        // logVerbose only prints to logcat, so verbose, error and info and their variants write no
        // file entries and print nothing once config is disabled.
        logVerbose("KfDriver", message, null)
    }

    override fun error(message: String?) {
        logError("KfDriver", message, null)
    }

    override fun info(message: String?) {
        logInfo("KfDriver", message, null)
    }

    override fun debug(message: String?) {
        logDebug("KfDriver", message, null)
    }

    override fun debugWithError(message: String?, throwable: Throwable?) {
        logDebug("KfDriver", message, throwable)
    }

    override fun fatal(message: String?) {
        logFatal("KfDriver", message, null)
    }

    override fun fatalWithError(message: String?, throwable: Throwable?) {
        logFatal("KfDriver", message, throwable)
    }

    override fun emergency(message: String?) {
        logEmergency("KfDriver", message, null)
    }

    /**
     * emergencyWithError, alertWithError and traceWithError override nothing in Logger2 and are
     * extra public methods of this class.
     */
    fun emergencyWithError(message: String?, throwable: Throwable?) {
        logEmergency("KfDriver", message, throwable)
    }

    override fun warning(message: String?) {
        logWarning("KfDriver", message, null)
    }

    override fun warningWithError(message: String?, throwable: Throwable?) {
        logWarning("KfDriver", message, throwable)
    }

    override fun alert(message: String?) {
        logAlert("KfDriver", message, null)
    }

    fun alertWithError(message: String?, throwable: Throwable?) {
        logAlert("KfDriver", message, throwable)
    }

    override fun trace(message: String?) {
        logTrace("KfDriver", message, null)
    }

    fun traceWithError(message: String?, throwable: Throwable?) {
        logTrace("KfDriver", message, throwable)
    }

    override fun notice(message: String?) {
        // notice goes to logLogin, so its lines land in the "login" file and may be held until a
        // process name is set. noticeTagged instead uses logNotice and the "record" file.
        logLogin("KfDriver", message, null)
    }

    // Tagged methods

    override fun verboseTagged(tag: String?, message: String?) {
        logVerbose(tag, message, null)
    }

    override fun errorTagged(tag: String?, message: String?) {
        logError(tag, message, null)
    }

    override fun infoTagged(tag: String?, message: String?) {
        logInfo(tag, message, null)
    }

    override fun debugTagged(tag: String?, message: String?) {
        logDebug(tag, message, null)
    }

    override fun fatalTagged(tag: String?, message: String?) {
        logFatal(tag, message, null)
    }

    override fun emergencyTagged(tag: String?, message: String?) {
        logEmergency(tag, message, null)
    }

    override fun warningTagged(tag: String?, message: String?) {
        logWarning(tag, message, null)
    }

    override fun alertTagged(tag: String?, message: String?) {
        logAlert(tag, message, null)
    }

    override fun traceTagged(tag: String?, message: String?) {
        // traceTagged goes to logPush and the "push" file, while trace uses logTrace and the "loc"
        // file.
        logPush(tag, message, null)
    }

    override fun noticeTagged(tag: String?, message: String?) {
        // The tag given here replaces "KfDriver" as the first field of the written line.
        logNotice(tag, message, null)
    }

    override fun verboseWithError(message: String?, throwable: Throwable?) {
        logVerbose("KfDriver", message, throwable)
    }

    override fun infoWithError(message: String?, throwable: Throwable?) {
        logInfo("KfDriver", message, throwable)
    }

    override fun errorWithError(message: String?, throwable: Throwable?) {
        logError("KfDriver", message, throwable)
    }
}
