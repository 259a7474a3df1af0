package com.didi.sdk.tools.utils

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.View
import android.view.WindowManager

/** Status bar and window settings of an activity. */
class ScreenUtil {
    companion object {
        @JvmStatic
        fun getStatusBarHeight(context: Context?): Int {
            val res = context?.resources ?: return ScreenUtils.getStatusBarHeight()
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else ScreenUtils.getStatusBarHeight()
        }

        /**
         * Colors the status bar. With [drawBehind] the content also extends under the bar (as for a
         * transparent bar over a map).
         */
        @JvmStatic
        fun setStatusBarColor(activity: Activity?, color: Int, drawBehind: Boolean) {
            val window = activity?.window ?: return
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = color
            val decor = window.decorView
            var flags = decor.systemUiVisibility
            flags = if (drawBehind) {
                flags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            } else {
                flags and (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE).inv()
            }
            decor.systemUiVisibility = flags
        }

        /** Transparent status bar with the content drawn under it. */
        @JvmStatic
        fun setImmersive(activity: Activity?) {
            setStatusBarColor(activity, android.graphics.Color.TRANSPARENT, true)
        }

        /** Screen state 1 keeps the screen on; any other value lets it turn off again. */
        @JvmStatic
        fun applyScreenState(activity: Activity?, state: Int) {
            val window = activity?.window ?: return
            if (state == 1) {
                window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            }
        }

        /** Lets a full-screen page use the display cutout area as well. */
        @JvmStatic
        fun adaptScreen(activity: Activity?) {
            val window = activity?.window ?: return
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val lp = window.attributes
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
                window.attributes = lp
            }
            setImmersive(activity)
        }
    }
}
