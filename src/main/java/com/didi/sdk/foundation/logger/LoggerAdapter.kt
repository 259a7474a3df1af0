/*
 * Implements the host's LoggerApi, marked @ServiceImpl, by passing every call unchanged to the
 * LoggerFacade singleton. It keeps no state and changes nothing: tags, messages and throwables,
 * null included, go straight through. It does no level filtering, so whether anything is written
 * depends on the facade's delegate and the config it was given. Methods are not grouped by level,
 * so look for a method by name.
 */
package com.didi.sdk.foundation.logger

import com.didi.sdk.business.api.LoggerApi
import com.didichuxing.foundation.service.annotation.ServiceImpl

/**
 * 将宿主的日志接口转发给LoggerFacade
 */
@ServiceImpl
class LoggerAdapter : LoggerApi {
    /**
     * The log-prefixed methods carry a tag, a message and a throwable together. They map to
     * LoggerCore's methods of the same name.
     */
    override fun logWarning(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logWarning(tag, msg, throwable)
    }

    /**
     * Tagged variants take a tag and a message but no throwable.
     */
    override fun warningTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().warningTagged(tag, msg)
    }

    /**
     * WithError variants take a message and a throwable but no tag.
     */
    override fun debugWithError(msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().debugWithError(msg, throwable)
    }

    /**
     * Plain variants take only the message.
     */
    override fun warning(msg: String?) {
        LoggerFacade.getInstance().warning(msg)
    }

    override fun notice(msg: String?) {
        LoggerFacade.getInstance().notice(msg)
    }

    override fun logDebug(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logDebug(tag, msg, throwable)
    }

    override fun debugTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().debugTagged(tag, msg)
    }

    override fun verboseWithError(msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().verboseWithError(msg, throwable)
    }

    override fun debug(msg: String?) {
        LoggerFacade.getInstance().debug(msg)
    }

    override fun logFatal(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logFatal(tag, msg, throwable)
    }

    override fun fatalTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().fatalTagged(tag, msg)
    }

    override fun infoWithError(msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().infoWithError(msg, throwable)
    }

    override fun fatal(msg: String?) {
        LoggerFacade.getInstance().fatal(msg)
    }

    override fun traceTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().traceTagged(tag, msg)
    }

    override fun logNotice(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logNotice(tag, msg, throwable)
    }

    override fun noticeTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().noticeTagged(tag, msg)
    }

    override fun logAlert(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logAlert(tag, msg, throwable)
    }

    override fun alertTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().alertTagged(tag, msg)
    }

    override fun errorWithError(msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().errorWithError(msg, throwable)
    }

    override fun alert(msg: String?) {
        LoggerFacade.getInstance().alert(msg)
    }

    override fun logEmergency(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logEmergency(tag, msg, throwable)
    }

    override fun emergencyTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().emergencyTagged(tag, msg)
    }

    override fun fatalWithError(msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().fatalWithError(msg, throwable)
    }

    override fun emergency(msg: String?) {
        LoggerFacade.getInstance().emergency(msg)
    }

    override fun logTrace(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logTrace(tag, msg, throwable)
    }

    override fun warningWithError(msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().warningWithError(msg, throwable)
    }

    override fun trace(msg: String?) {
        LoggerFacade.getInstance().trace(msg)
    }

    override fun logError(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logError(tag, msg, throwable)
    }

    override fun errorTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().errorTagged(tag, msg)
    }

    override fun error(msg: String?) {
        LoggerFacade.getInstance().error(msg)
    }

    override fun logInfo(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logInfo(tag, msg, throwable)
    }

    override fun infoTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().infoTagged(tag, msg)
    }

    override fun info(msg: String?) {
        LoggerFacade.getInstance().info(msg)
    }

    override fun logVerbose(tag: String?, msg: String?, throwable: Throwable?) {
        LoggerFacade.getInstance().logVerbose(tag, msg, throwable)
    }

    override fun verboseTagged(tag: String?, msg: String?) {
        LoggerFacade.getInstance().verboseTagged(tag, msg)
    }

    override fun verbose(msg: String?) {
        LoggerFacade.getInstance().verbose(msg)
    }

    /**
     * Forwards flush so that buffered output can be written out through the facade's delegate.
     */
    override fun flush() {
        LoggerFacade.getInstance().flush()
    }
}
