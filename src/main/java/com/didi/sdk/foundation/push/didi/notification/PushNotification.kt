package com.didi.sdk.foundation.push.didi.notification

import android.app.Notification

/** The push connection's foreground notifications (silent when connected, alert when lost, default while connecting). */
interface PushNotification {
    fun buildSilentNotification(): Notification?

    fun buildAlertNotification(): Notification?

    fun buildDefaultNotification(): Notification?
}
