/*
 * Builds the three ongoing notifications that PushConnStateNotification falls back to when no
 * other PushNotification implementation is loaded, each made by NotificationHelper from a string
 * resource.
 */
package com.didi.sdk.foundation.push.didi.notification

import android.app.Notification

import com.didi.sdk.foundation.push.ServiceFacade
import com.didi.sdk.foundation.tools.NotificationHelper
import com.zenvinia.driver.R

open class DefaultPushNotification : PushNotification {

    override fun buildSilentNotification(): Notification? {
        // Only the silent notification changes with link state: it reads connected when link state
        // is enabled and running otherwise.
        val notifyResId = if (ServiceFacade.isLinkStateEnabled()) {
            R.string.gs_push_notification_connected
        } else {
            R.string.gs_push_notification_running
        }
        return NotificationHelper.create(notifyResId, false)
    }

    override fun buildAlertNotification(): Notification? {
        // Alert and default notifications use fixed texts: alarm and connecting.
        return NotificationHelper.create(R.string.gs_push_notification_alarm, false);
    }

    override fun buildDefaultNotification(): Notification? {
        return NotificationHelper.create(R.string.gs_push_notification_connecting, false);
    }

}
