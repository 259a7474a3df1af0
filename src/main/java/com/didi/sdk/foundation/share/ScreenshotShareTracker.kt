/*
 * Reports screenshot-share interactions to EventTracker: each of the four companion functions
 * sends one fixed event name with a single-entry map whose "page" key holds the caller's page
 * string, null included. The class keeps no state, so the calls need no particular order.
 */
package com.didi.sdk.foundation.share

import com.didi.sdk.business.api.EventTracker

class ScreenshotShareTracker {

    companion object {

        @JvmStatic
        fun reportCancel(page: String?) {
            EventTracker.getInstance().trackEvent("kf_screenshot_share_cancel_ck", hashMapOf<String, Any?>("page" to page))
        }

        @JvmStatic
        fun reportWechat(page: String?) {
            EventTracker.getInstance().trackEvent("kf_screenshot_share_wechat_ck", hashMapOf<String, Any?>("page" to page))
        }

        @JvmStatic
        fun reportMoment(page: String?) {
            EventTracker.getInstance().trackEvent("kf_screenshot_share_moment_ck", hashMapOf<String, Any?>("page" to page))
        }

        @JvmStatic
        fun reportCard(page: String?) {
            EventTracker.getInstance().trackEvent("kf_screenshot_share_card_sw", hashMapOf<String, Any?>("page" to page))
        }
    }
}
