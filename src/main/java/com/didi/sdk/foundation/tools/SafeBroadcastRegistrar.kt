/*
 * Wraps local broadcast and Context receiver calls so that every failure goes through one handler.
 * The context, manager and debug flag are read lazily from ToolsFacade.accessor on first use, so
 * the accessor must be ready before the first call. Each public method runs its work inside
 * runCatching. On failure, handleError rethrows in debug builds; otherwise it prints the stack
 * trace and the call returns Unit in place of its usual result.
 */
package com.didi.sdk.foundation.tools

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager

object SafeBroadcastRegistrar {

    private val context: Context by lazy { ToolsFacade.accessor.context }

    private val localBroadcastManager: LocalBroadcastManager by lazy { LocalBroadcastManager.getInstance(context) }

    private val isDebug: Boolean by lazy {
        ToolsFacade.accessor.isDebugEnabled()
    }


    @JvmStatic
    fun register(receiver: BroadcastReceiver,
                 filter: IntentFilter) {

        runCatching {
            localBroadcastManager.registerReceiver(receiver, filter)
        }.onFailure(::handleError)
    }

    @JvmStatic
    fun registerActions(receiver: BroadcastReceiver,
                        vararg actions: String) {

        runCatching {
            // All actions go into one new filter, so a single registration covers them.
            localBroadcastManager.registerReceiver(receiver, IntentFilter().apply {
                actions.forEach {
                    addAction(it)
                }
            })
        }.onFailure(::handleError)
    }

    @JvmStatic
    fun registerActions(receiver: BroadcastReceiver,
                        actions: Iterable<String>) {

        runCatching {
            localBroadcastManager.registerReceiver(receiver,
                    IntentFilter().apply {
                        actions.forEach {
                            addAction(it)
                        }
                    })
        }.onFailure(::handleError)
    }


    @JvmStatic
    fun unregister(receiver: BroadcastReceiver) {
        runCatching {
            localBroadcastManager.unregisterReceiver(receiver)
        }.onFailure(::handleError)
    }

    @JvmStatic
    @JvmOverloads
    fun sendIntent(intent: Intent, sync: Boolean = false): Any {

        return runCatching {
            if (sync) {
                localBroadcastManager.sendBroadcastSync(intent)
            } else {
                localBroadcastManager.sendBroadcast(intent)
            }
        }.getOrElse {
            handleError(it)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun sendAction(action: String,
                   intentConfig: (Intent.() -> Intent)? = null,
                   syncNotify: Boolean = false): Any? {

        // intentConfig runs on the new Intent before it is sent, so extras set there are
        // delivered. Its return value is ignored, and the sent Intent itself is returned.
        return runCatching {
            Intent(action).apply {
                intentConfig?.invoke(this)
                // Sync delivery runs matching receivers on the calling thread before returning.
                // Async delivery queues them on the main looper.
                if (syncNotify) {
                    localBroadcastManager.sendBroadcastSync(this)
                } else {
                    localBroadcastManager.sendBroadcast(this)
                }
            }
        }.getOrElse {
            handleError(it)
        }
    }

    @JvmStatic
    fun registerSystemReceiver(receiver: BroadcastReceiver, filter: IntentFilter): Any? {
        return runCatching {
            Log.i("KfUtils", "registerSystem filter >>>>>>  " + receiver);
            val iterator = filter.actionsIterator();
            while (iterator.hasNext()) {
                Log.i("KfUtils", "registerSystem " + iterator.next())
            }
            Log.i("KfUtils", "registerSystem filter <<<<<<")
            context.registerReceiver(receiver, filter)
        }.getOrElse {
            handleError(it)
        }
    }

    @JvmStatic
    fun registerSystemReceiver(receiver: BroadcastReceiver, vararg actions: String): Any? {

        return runCatching {
            context.registerReceiver(receiver,
                    IntentFilter().apply {
                        Log.i("KfUtils", "registerSystem vararg >>>>>>  " + receiver);
                        actions.forEach {
                            Log.i("KfUtils", "registerSystem " + it)
                        }
                        Log.i("KfUtils", "registerSystem vararg <<<<<<")
                        actions.forEach {
                            addAction(it)
                        }
                    })
        }.getOrElse {
            handleError(it)
        }
    }

    /**
     * Debug builds rethrow so the fault reaches the caller. Other builds print the trace and go
     * on, so callers must accept a Unit result.
     */
    private fun handleError(e: Throwable) {

        if (isDebug) {
            throw e
        } else {
            e.printStackTrace()
        }
    }
}
