/*
 * Reports security-related analytics events through EventTracker. Each static function is exposed
 * to Java through JvmStatic and forwards to the shared SecurityEvents instance. That instance puts
 * the page, plus the item ID for item clicks, into a fresh map and tracks it under a fixed event
 * name.
 */
package com.didi.sdk.business.audiorecorder

import com.didi.sdk.business.api.EventTracker

object SecurityTracker2 {
    @JvmField
    val events = SecurityEvents()

    @JvmStatic
    fun report110(page: String) {
        events.track110(page)
    }

    @JvmStatic
    fun reportItem(page: String, itemId: String) {
        events.trackItem(page, itemId)
    }

    @JvmStatic
    fun reportShare(page: String) {
        events.trackShare(page)
    }

    class SecurityEvents {
        fun trackItem(page: String, itemId: String) {
            val map = hashMapOf<String, Any?>(
                "page" to page,
                "item_id" to itemId
            )
            EventTracker.getInstance().trackEvent("kf_secur_item_ck", map)
        }

        fun track110(page: String) {
            val map = hashMapOf<String, Any?>(
                "page" to page
            )
            EventTracker.getInstance().trackEvent("kf_secur_110_ck", map)
        }

        fun trackShare(page: String) {
            val map = hashMapOf<String, Any?>(
                "page" to page
            )
            EventTracker.getInstance().trackEvent("kf_secur_share_ck", map)
        }
    }
}
