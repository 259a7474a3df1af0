package com.didi.sdk.foundation.tools

import android.content.BroadcastReceiver
import android.content.IntentFilter
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.didi.sdk.business.api.AppContextProvider

/** Receivers of the app's local (in-process) broadcasts. */
object BroadcastUtils {
    private fun manager(): LocalBroadcastManager? =
        AppContextProvider.getInstance().context?.let { LocalBroadcastManager.getInstance(it) }

    @JvmStatic
    fun register(receiver: BroadcastReceiver?, filter: IntentFilter?) {
        if (receiver != null && filter != null) manager()?.registerReceiver(receiver, filter)
    }

    @JvmStatic
    fun register(receiver: BroadcastReceiver?, vararg actions: String) {
        val filter = IntentFilter()
        actions.forEach { filter.addAction(it) }
        register(receiver, filter)
    }

    @JvmStatic
    fun registerReceiver(receiver: BroadcastReceiver?, vararg actions: String) = register(receiver, *actions)

    @JvmStatic
    fun unregister(receiver: BroadcastReceiver?) {
        if (receiver != null) runCatching { manager()?.unregisterReceiver(receiver) }
    }
}
