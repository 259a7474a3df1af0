/*
 * Reads screen sizes in pixels: the status bar height from system resources, kept in a companion
 * field after lookup, and the window's visible top and screen width from either system or context
 * resources.
 */
package com.didi.sdk.tools.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Rect

class ScreenUtils {
    companion object ScreenUtilsHelper {

        // Cached after the first successful lookup
        private var statusBarHeight = 0

        @JvmStatic
        fun getStatusBarHeight(): Int {
            // Zero also means "not cached", so a lookup that returns 0 is repeated on every call.
            if (statusBarHeight == 0) {
                val height =
                    Resources.getSystem().getDimensionPixelSize(com.android.internal.R.dimen.status_bar_height)
                statusBarHeight = height
                return height
            }

            return statusBarHeight
        }

        @JvmStatic
        fun getVisibleTop(activity: Activity): Int {
            val rect = Rect()
            activity.window.decorView.getWindowVisibleDisplayFrame(rect)
            return rect.top
        }

        @JvmStatic
        fun getScreenWidth(): Int {
            return Resources.getSystem().displayMetrics?.widthPixels ?: 0
        }

        /**
         * Uses the given context's own display metrics, which can differ from the system-wide
         * metrics that getScreenWidth reads.
         */
        fun getScreenWidthFromContext(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }
    }
}
