/*
 * Base logging contract. Setup goes through initConfig, flush writes out pending output, and one
 * method per level takes an optional tag, message and throwable. Logger2 extends it with shorter
 * variants.
 */
package com.didi.sdk.foundation.logger

import android.content.Context

interface LoggerCore {

    /**
     * Takes the chosen LoggerConfig and returns a LoggerConfig. LoggerFacade.init ignores the
     * returned value.
     */
    fun initConfig(context: Context, config: LoggerConfig): LoggerConfig

    fun flush()

    /**
     * 输出详细日志
     */
    fun logVerbose(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出排查日志
     */
    fun logDebug(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出详细信息
     */
    fun logInfo(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出警告日志
     */
    fun logWarning(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出错误日志
     */
    fun logError(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出致命错误日志
     */
    fun logFatal(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出跟踪日志
     */
    fun logTrace(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * Notice level. It takes the same nullable tag, message and throwable as the other levels.
     */
    fun logNotice(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出具有操作性意义的严重错误日志，需要重点关注
     */
    fun logAlert(tag: String?, msg: String?, throwable: Throwable?)

    /**
     * 输出系统不可用级别的严重错误日志
     */
    fun logEmergency(tag: String?, msg: String?, throwable: Throwable?)


}
