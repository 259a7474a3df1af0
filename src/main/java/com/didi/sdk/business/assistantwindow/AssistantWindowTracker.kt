/*
 * Sends dock analytics. The static report functions can be called from Java and forward to one
 * shared DockEvents instance. That instance builds a page and dock_status map and submits it to
 * the EventTracker singleton under a fixed show or click event name.
 */
package com.didi.sdk.business.assistantwindow

import com.didi.sdk.business.api.EventTracker

object AssistantWindowTracker {
    @JvmField
    val tracker: DockEvents = DockEvents()

    @JvmStatic
    fun reportDockShow(page: String, dockStatus: String) {
        tracker.showDock(page, dockStatus)
    }

    @JvmStatic
    fun reportDockClick(page: String, dockStatus: String) {
        tracker.clickDock(page, dockStatus)
    }

    class DockEvents {
        fun showDock(page: String, status: String) {
            val args = hashMapOf<String, Any>(
                "page" to page,
                "dock_status" to status
            )
            EventTracker.getInstance().trackEvent("kf_dri_dock_sw", args)
        }

        fun clickDock(page: String, status: String) {
            val args = hashMapOf<String, Any>(
                "page" to page,
                "dock_status" to status
            )
            EventTracker.getInstance().trackEvent("kf_dri_dock_ck", args)
        }
    }
}
