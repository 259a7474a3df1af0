/*
 * Keeps the push service's foreground notification in step with the push connection.
 * updateNotification maps a state code to one of three show methods, each of which first re-checks
 * DiPushCenter.isConnected() and redirects to the matching method when the code disagrees with the
 * real connection. Each then swaps the foreground notification under one shared id and broadcasts
 * an online or offline action. The notification content comes from a lazily loaded
 * PushNotification, or DefaultPushNotification when none is found.
 */
package com.didi.sdk.foundation.push.didi.notification

import android.app.Service

import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.foundation.push.didi.DiPushCenter
import com.didi.sdk.foundation.tools.NotificationHelper
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didichuxing.foundation.service.ComponentLoader

class PushConnStateNotification {

    companion object {

        /**
         * Unique identify for push notification
         */
        private val notificationId = PushConnStateNotification::class.java.hashCode()

        /**
         * return Notification id
         */
        @JvmStatic
        fun getId(): Int {
            // The id is the hash of the Class object, so it stays the same for the whole process
            // and every show method reuses it.
            return notificationId
        }

        @JvmStatic
        fun start() {
            NotificationHelper.startForeground(getId())
        }
    }

    /**
     * Loaded once, on first use; a null from the loader falls back to DefaultPushNotification.
     */
    private  val notificationProvider by lazy {
        ComponentLoader.load(PushNotification::class.java).get() ?: DefaultPushNotification()
    }

    fun updateNotification(state: Int, pushConnService: Service) {
        // Maps -1 to disconnected, 0 to connecting and 1 to connected; any other value, such as 2,
        // is shown as connecting.
        when (state) {
            -1 -> {
                showDisconnectedNotification(pushConnService);
            }

            0 -> {
                showConnectingNotification(pushConnService)
            }

            1 -> {
                showConnectedNotification(pushConnService)
            }
            else -> {
                showConnectingNotification(pushConnService)
            }
        }
    }

    private fun showConnectedNotification(service: Service) {
        // A state of 1 while not actually connected is shown as connecting instead.
        if (!DiPushCenter.isConnected()) {
            showConnectingNotification(service)
            return
        }
        // A null notification skips the foreground swap, but the online broadcast below is still
        // sent.
        val notify = notificationProvider.buildSilentNotification()
        notify?.let {
            try {
                // The old foreground notification is removed before the service goes foreground
                // again under the same id; any exception is logged and tracked but does not stop
                // the broadcast.
                service.stopForeground(true)
                service.startForeground(notificationId, notify)
            } catch (exception: Exception) {
                EventTracker.instance().trackError("PushConnStateNotification", exception)
                ServiceFacade.logDebug(
                    "PushNotification -> ",
                    "Failed to showConnectedNotification." + exception.localizedMessage
                )
            }
        }
        // Online is broadcast only when link state is enabled, whereas both offline paths
        // broadcast unconditionally.
        notifyOnline()
    }

    private fun showDisconnectedNotification(service: Service) {
        // A state of -1 while the connection is actually up is shown as connected.
        if (DiPushCenter.isConnected()) {
            showConnectedNotification(service)
            return
        }
        val notify = notificationProvider.buildAlertNotification()
        notify?.let {
            try {
                service.stopForeground(true)
                service.startForeground(notificationId, notify)
            } catch (exception: Exception) {
                EventTracker.instance().trackError("PushConnStateNotification", exception)
                ServiceFacade.logDebug(
                    "PushNotification -> ",
                    "Failed to showDisconnectedNotification." + exception.localizedMessage
                )
            }
        }
        notifyOffline()
    }

    private fun showConnectingNotification(service: Service) {
        // Connecting, or an unknown state, becomes connected when the connection is already up.
        if (DiPushCenter.isConnected()) {
            showConnectedNotification(service)
            return
        }
        val notify = notificationProvider.buildDefaultNotification()
        notify?.let {
            try {
                service.stopForeground(true)
                service.startForeground(notificationId, notify)
            } catch (exception: Exception) {
                EventTracker.instance().trackError("PushConnStateNotification", exception)
                ServiceFacade.logDebug(
                    "PushNotification -> ",
                    "Failed to showConnectingNotification." + exception.localizedMessage
                )
            }
        }
        notifyOffline()
    }

    private fun notifyOnline() {
        if (ServiceFacade.isLinkStateEnabled()) {
            SafeBroadcastRegistrar.sendAction("action_link_state_online")
        }
    }

    private fun notifyOffline() {
        SafeBroadcastRegistrar.sendAction("action_link_state_offline")
    }
}
