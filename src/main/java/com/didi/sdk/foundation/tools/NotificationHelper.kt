package com.didi.sdk.foundation.tools

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import com.didi.sdk.business.api.AppContextProvider

/**
 * The app's notifications, on one channel: built from a text (or a text resource) with a tap that
 * opens the app (or a given screen / intent), shown and cancelled by id.
 */
object NotificationHelper {
    const val CHANNEL_ID = "kf_driver"

    /** A text notification: [keep] makes it ongoing; [priority]; [defaults] of sound/vibration; the tap's [intent]. */
    class NotificationOption(
        @JvmField val content: String?,
        @JvmField val keep: Boolean,
        @JvmField val priority: Int,
        @JvmField val defaults: Int,
        @JvmField val intent: Intent?
    )

    /** A notification with a title; the tap opens [targetClass] (else the app). */
    data class NotificationInfo(
        val content: String?,
        val keepPush: Boolean = false,
        val contentTitle: String? = null,
        val targetClass: Class<*>? = null
    )

    private fun context(): Context? = AppContextProvider.getInstance().context

    private fun manager(c: Context): NotificationManager? {
        val m = c.getSystemService(Context.NOTIFICATION_SERVICE) as? NotificationManager ?: return null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && m.getNotificationChannel(CHANNEL_ID) == null) {
            m.createNotificationChannel(NotificationChannel(CHANNEL_ID, "Driver", NotificationManager.IMPORTANCE_DEFAULT))
        }
        return m
    }

    private fun builder(c: Context, title: String?, content: String?, ongoing: Boolean, intent: Intent?): Notification.Builder {
        manager(c)
        val b = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) Notification.Builder(c, CHANNEL_ID) else Notification.Builder(c)
        val icon = c.applicationInfo.icon.takeIf { it != 0 } ?: android.R.drawable.stat_notify_more
        val tap = intent ?: c.packageManager.getLaunchIntentForPackage(c.packageName)
        b.setSmallIcon(icon)
            .setContentTitle(title ?: c.applicationInfo.loadLabel(c.packageManager))
            .setContentText(content)
            .setOngoing(ongoing)
            .setAutoCancel(!ongoing)
        if (tap != null) {
            b.setContentIntent(PendingIntent.getActivity(c, 0, tap, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
        }
        return b
    }

    @JvmStatic
    fun buildNotification(option: NotificationOption): Notification? {
        val c = context() ?: return null
        return builder(c, null, option.content, option.keep, option.intent)
            .setPriority(option.priority)
            .setDefaults(option.defaults)
            .build()
    }

    @JvmStatic
    fun buildNotification(info: NotificationInfo): Notification? {
        val c = context() ?: return null
        val intent = info.targetClass?.let { Intent(c, it).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
        return builder(c, info.contentTitle, info.content, info.keepPush, intent).build()
    }

    /** A notification of the text [textRes]; [ongoing] keeps it until cancelled. */
    @JvmStatic
    fun createNotification(textRes: Int, ongoing: Boolean): Notification {
        val c = context() ?: throw IllegalStateException("no application context yet")
        return builder(c, null, c.getString(textRes), ongoing, null).build()
    }

    @JvmStatic
    fun create(textRes: Int, ongoing: Boolean): Notification? = runCatching { createNotification(textRes, ongoing) }.getOrNull()

    @JvmStatic
    fun showNotification(id: Int, notification: Notification?) {
        val c = context() ?: return
        if (notification != null) manager(c)?.notify(id, notification)
    }

    @JvmStatic
    fun cancelNotification(id: Int) {
        val c = context() ?: return
        manager(c)?.cancel(id)
    }

    /** Posts the app's ongoing "running" notification under [id] (the one a foreground service shows). */
    @JvmStatic
    fun startForeground(id: Int) {
        val c = context() ?: return
        showNotification(id, builder(c, null, null, true, null).build())
    }
}
