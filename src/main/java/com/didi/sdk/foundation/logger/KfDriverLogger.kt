/*
 * Implements LoggerCore by echoing messages to logcat and handing them to the LoggerFactory SDK,
 * which writes them to files. initConfig must run first: it stores the LoggerConfig and
 * initialises LoggerFactory, and until then config is null and logcat output is allowed. Most log
 * methods format the line with buildMessage and queue it through ThreadUtils.executeSequence. They
 * pick a named logger ("", "push", "loc", "login" or "record") and a level number that
 * printToLogger maps to a severity. flush deletes and renames files in the configured log
 * directory.
 */
package com.didi.sdk.foundation.logger

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.didi.sdk.logging.Level
import com.didi.sdk.logging.LoggerFactory
import com.didi.sdk.logging.LoggingConfig
import com.didi.sdk.logging.util.ValueProvider
import com.didi.sdk.tools.utils.ThreadUtils
import java.io.File

/**
 * Logger that prints to logcat while logging is enabled and writes messages to log files
 * through [LoggerFactory], with separate files for push, loc, login and record logs.
 */
open class KfDriverLogger : LoggerCore {

    companion object

    /**
     * Set only by initConfig. While it is null, each logcat check treats logging as enabled.
     */
    private var config: LoggerConfig? = null

    // Login messages kept until the config provides a process name
    private val pendingLogs = ArrayList<String>()

    override fun initConfig(context: Context, config: LoggerConfig): LoggerConfig {
        this.config = config

        // Debug mode and logcat follow isEnabled, while file logging and async writing are always
        // on. The two ValueProvider lambdas read config's appVersion and processName each time
        // they are invoked, not once when the builder runs.
        val sdkConfig = LoggingConfig.Builder()
            .debug(config.isEnabled)
            .level(Level.DEBUG)
            .fileName(config.logFileName)
            .maxAge(config.maxCacheAge)
            .maxFileSize(config.maxFileSize)
            .fileLogEnabled(true)
            .asyncEnabled(true)
            .logcatEnabled(config.isEnabled)
            .logDir(config.logDir)
            .cacheDir(config.cacheDir)
            .appVersionProvider(ValueProvider { config.appVersion })
            .processNameProvider(ValueProvider { config.processName })
            .build()

        LoggerFactory.init(context, sdkConfig)
        return config
    }

    /**
     * logVerbose, logError and logInfo only print to logcat and never reach the file loggers.
     */
    override fun logVerbose(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.d(tag ?: "KfDriver", message, throwable)
        }
    }

    override fun logError(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.e(tag ?: "KfDriver", message, throwable)
        }
    }

    override fun logInfo(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.i(tag ?: "KfDriver", message, throwable)
        }
    }

    override fun logDebug(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.d(tag ?: "KfDriver", message, throwable)
        }
        // Level 1 becomes debug in printToLogger.
        dispatchLog("", tag ?: "KfDriver", message, throwable, 1)
    }

    override fun logFatal(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.e(tag ?: "KfDriver", message, throwable)
        }
        // Level 2 becomes info in printToLogger, so fatal lines reach the file at info severity.
        dispatchLog("", tag ?: "KfDriver", message, throwable, 2)
    }

    override fun logEmergency(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.e(tag ?: "KfDriver", message, throwable)
        }
        // Level 3 becomes warn.
        dispatchLog("", tag ?: "KfDriver", message, throwable, 3)
    }

    override fun logWarning(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        if (cfg == null || cfg.isEnabled) {
            Log.w(tag ?: "KfDriver", message, throwable)
        }
        // Level 4 becomes error.
        dispatchLog("", tag ?: "KfDriver", message, throwable, 4)
    }

    override fun logAlert(tag: String?, message: String?, throwable: Throwable?) {
        // Alert, push, trace ("loc") and notice ("record") skip logcat and use the default level
        // 2, which is info.
        dispatchLog("", tag ?: "KfDriver", message, throwable)
    }

    fun logPush(tag: String?, message: String?, throwable: Throwable?) {
        dispatchLog("push", tag ?: "KfDriver", message, throwable)
    }

    override fun logTrace(tag: String?, message: String?, throwable: Throwable?) {
        dispatchLog("loc", tag ?: "KfDriver", message, throwable)
    }

    fun logLogin(tag: String?, message: String?, throwable: Throwable?) {
        val cfg = config
        // TextUtils.isEmpty is true for null, so login lines are formatted now and held both
        // before initConfig and while processName is empty. The first call after a name appears
        // dispatches the held lines in their order, then the current one.
        if (TextUtils.isEmpty(cfg?.processName)) {
            pendingLogs.add(buildMessage(tag, message, throwable))
        } else {
            if (pendingLogs.isNotEmpty()) {
                for (msg in pendingLogs) {
                    dispatchSimpleLog("login", msg)
                }
                // Cleared after dispatching so the held lines are not queued a second time on the
                // next call.
                pendingLogs.clear()
            }
            dispatchLog("login", tag ?: "KfDriver", message, throwable)
        }
    }

    override fun logNotice(tag: String?, message: String?, throwable: Throwable?) {
        dispatchLog("record", tag ?: "KfDriver", message, throwable)
    }

    override fun flush() {
        val cfg = config ?: return
        val logDir = cfg.logDir
        val flushInterval = cfg.flushInterval
        if (logDir == null || !logDir.exists()) return
        // After a plain file at that path is deleted, listFiles returns null and the loop below is
        // skipped.
        if (logDir.isFile) logDir.delete()

        val children = logDir.listFiles()
        if (children != null && children.isNotEmpty()) {
            for (file in children) {
                if (file.isDirectory) continue
                val now = System.currentTimeMillis()
                // Age is measured in milliseconds from lastModified, so a file untouched for
                // longer than flushInterval is deleted.
                if (now - file.lastModified() > flushInterval) {
                    file.delete()
                }
                val name = file.absolutePath
                val size = file.length()
                // Files over 10 MB are moved aside to "<name>-1.txt"
                if (size / 1024 > 10240) {
                    // With integer division, 10,485,760 bytes is exactly 10240 KB and is kept,
                    // while a 12,582,912-byte /logs/a.txt gives 12288 KB and is renamed to
                    // /logs/a.txt-1.txt, replacing any older backup. The suffix check keeps a
                    // backup from becoming a.txt-1.txt-1.txt.
                    if (!name.endsWith("-1.txt")) {
                        val bakName = "${name}-1.txt"
                        val bakFile = File(bakName)
                        if (bakFile.exists() && bakFile.isFile) bakFile.delete()
                        if (file.exists()) {
                            file.renameTo(bakFile)
                        }
                    }
                }
            }
        }
    }

    private fun dispatchLog(filename: String, tag: String, message: String?, throwable: Throwable?, logLevel: Int = 2) {
        ThreadUtils.executeSequence {
            // buildMessage runs inside the queued block, so the line is built when the task runs,
            // not at call time.
            printToLogger(filename, buildMessage(tag, message, throwable), logLevel)
        }
    }

    /**
     * Takes an already built line and is used for the held login lines.
     */
    private fun dispatchSimpleLog(filename: String, concatMsg: String, logLevel: Int = 2) {
        ThreadUtils.executeSequence {
            printToLogger(filename, concatMsg, logLevel)
        }
    }

    private fun buildMessage(tag: String?, message: String?, throwable: Throwable?): String {
        val throwableDesc = throwable?.let {
            // config's formatThrowable takes precedence. If config is null or the formatter
            // returns null, the localized message is used, and when that is also null the line
            // takes the form without a throwable.
            config?.formatThrowable(it) ?: describeThrowable(it)
        }
        if (throwableDesc != null) return "${tag}@${message ?: ""}@${throwableDesc}"
        // With no throwable the line is tag@message@. For example, tag "A" and message "hi" give
        // "A@hi@", and a null message gives "A@@". With a throwable its description follows the
        // last @, as in "A@hi@boom".
        return "${tag}@${message ?: ""}@"
    }

    private fun describeThrowable(throwable: Throwable?): String? {
        return throwable?.localizedMessage
    }

    // 0 and 1 debug, 2 info, 3 warn, 4 error, anything else info
    private fun printToLogger(filename: String, message: String, logLevel: Int) {
        when (logLevel) {
            // Each call looks the logger up by filename, and "" selects the unnamed one.
            0, 1 -> LoggerFactory.getLogger(filename).debug(message)
            2 -> LoggerFactory.getLogger(filename).info(message)
            3 -> LoggerFactory.getLogger(filename).warn(message)
            4 -> LoggerFactory.getLogger(filename).error(message)
            else -> LoggerFactory.getLogger(filename).info(message)
        }
    }
}
