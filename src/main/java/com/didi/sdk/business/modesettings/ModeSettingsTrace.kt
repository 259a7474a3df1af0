package com.didi.sdk.business.modesettings

import com.didi.sdk.business.api.ServiceUrlProvider

/**
 * Host and tracking of the listening-mode requests: the base URL of dGet/dSetListenModeNew (the
 * driver API host) and the mode-settings events.
 */
object ModeSettingsTrace {
    @JvmStatic
    fun getListenModeTitle(): String = ServiceUrlProvider.getInstance().driverUrl ?: ""

    @JvmStatic
    fun trackPageView(pageType: String) {
        ModeSettingsKt.trackPageView(pageType)
    }

    @JvmStatic
    @JvmOverloads
    fun trackEvent(eventId: String, params: Map<String, Any?>? = null) {
        ModeSettingsKt.trackEvent(eventId, params)
    }
}
