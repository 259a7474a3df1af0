package com.didi.sdk.foundation.tools

import android.app.Activity
import android.content.Context
import android.os.PowerManager
import android.view.WindowManager
import com.didi.sdk.business.api.AppContextProvider

/**
 * Keeps the app running while the driver works: each reason (a bit: 1 trip, 4 online, 16 order
 * card...) held keeps a partial wake lock; the lock goes when no reason is left. [wakeUp] turns the
 * screen on briefly (for a new order).
 */
class KeepAliveManager private constructor() {
    private var reasons = 0
    private var lock: PowerManager.WakeLock? = null
    private var config: Any? = null

    companion object {
        private val INSTANCE = KeepAliveManager()
        private const val DEFAULT_REASON = 1 shl 30

        @JvmStatic
        fun getInstance(): KeepAliveManager = INSTANCE

        /** Settings of the keep-alive (kept as given). */
        @JvmStatic
        fun configure(config: Any?) {
            INSTANCE.config = config
        }

        /** Keeps the screen of [activity] on while it shows. */
        @JvmStatic
        fun startKeepAlive(activity: Activity?) {
            activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            INSTANCE.start()
        }

        @JvmStatic
        fun stopKeepAlive(activity: Activity?) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            INSTANCE.stop()
        }
    }

    fun getConfig(): Any? = config

    @Synchronized
    fun isKeepingAlive(): Boolean = reasons != 0

    @Synchronized
    fun acquire(reason: Int) {
        reasons = reasons or reason
        update()
    }

    @Synchronized
    fun release(reason: Int) {
        reasons = reasons and reason.inv()
        update()
    }

    fun keepAlive(reason: Int) = acquire(reason)
    fun start(reason: Int) = acquire(reason)
    fun stop(reason: Int) = release(reason)
    fun start() = acquire(DEFAULT_REASON)
    fun stop() = release(DEFAULT_REASON)

    @Synchronized
    fun clear() {
        reasons = 0
        update()
    }

    private fun powerManager(): PowerManager? =
        AppContextProvider.getInstance().context?.getSystemService(Context.POWER_SERVICE) as? PowerManager

    private fun update() {
        if (reasons != 0) {
            if (lock == null) {
                lock = powerManager()?.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kfdriver:keepalive")?.apply {
                    setReferenceCounted(false)
                    acquire()
                }
            }
        } else {
            lock?.let { if (it.isHeld) it.release() }
            lock = null
        }
    }

    /** Turns the screen on for a few seconds. */
    @Suppress("DEPRECATION")
    fun wakeUp() {
        powerManager()?.newWakeLock(
            PowerManager.SCREEN_BRIGHT_WAKE_LOCK or PowerManager.ACQUIRE_CAUSES_WAKEUP, "kfdriver:wakeup"
        )?.acquire(5000L)
    }
}
