package com.didi.sdk.tools.utils

import android.app.Activity
import android.graphics.Color
import android.view.View

/** Translucent status bar and a spacer view the bar's height. */
object StatusBarUtil {
    @JvmStatic
    fun isSupported(): Boolean = true

    @JvmStatic
    fun setTranslucent(activity: Activity?, darkIcons: Boolean) {
        ScreenUtil.setStatusBarColor(activity, Color.TRANSPARENT, true)
        StatusBarUtils.setStatusBarMode(activity, darkIcons)
    }

    /** Sets [view]'s height to the status bar's. */
    @JvmStatic
    fun fitStatusBarHeight(view: View?) {
        view ?: return
        val lp = view.layoutParams ?: return
        lp.height = ScreenUtil.getStatusBarHeight(view.context)
        view.layoutParams = lp
    }
}
