/*
 * Callback interface that reports whether an online or an offline status change succeeded.
 */
package com.didi.sdk.business.carstatus

interface OnlineStatusListener {
    fun notifyOnlineStatus(success: Boolean)

    fun notifyOfflineStatus(success: Boolean)
}
