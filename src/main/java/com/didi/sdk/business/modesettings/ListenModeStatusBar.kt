/*
 * Provides static, Java-callable accessors for the listen-mode title and its get/set key strings,
 * plus two helpers that recolor an activity's status bar through ScreenUtil, using either the
 * listen-mode color resource or full transparency.
 */
package com.didi.sdk.business.modesettings

import android.app.Activity
import com.didi.sdk.tools.utils.ScreenUtil

class ListenModeStatusBar {
    companion object {


        /**
         * The getter runs on every read, so callers always see ModeSettingsTrace's current title
         * rather than a cached one.
         */
        @JvmStatic
        val listenModeTitle: String
            get() = ModeSettingsTrace.getListenModeTitle()


        @JvmStatic
        val listenModeGetKey: String
            get() = "dGetListenModeNew"


        @JvmStatic
        val listenModeSetKey: String
            get() = "dSetListenModeNew"

        @JvmStatic
        fun setDefaultStatusBar(activity: Activity) {
            ScreenUtil.setStatusBarColor(
                activity,
                activity.resources.getColor(R.color.status_bar_listen_mode), false
            )
        }

        @JvmStatic
        fun setTransparentStatusBar(activity: Activity) {
            ScreenUtil.setStatusBarColor(
                activity,
                activity.resources.getColor(android.R.color.transparent), true
            )
        }
    }
}
