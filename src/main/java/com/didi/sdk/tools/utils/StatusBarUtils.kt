package com.didi.sdk.tools.utils

import android.app.Activity
import android.content.Context
import android.view.View

/** Status bar height and icon colour. */
object StatusBarUtils {
    @JvmStatic
    fun getStatusBarHeight(context: Context?): Int = ScreenUtil.getStatusBarHeight(context)

    /** Dark icons (for a light bar) when [dark], else light icons. */
    @JvmStatic
    fun setStatusBarMode(activity: Activity?, dark: Boolean) {
        val decor = activity?.window?.decorView ?: return
        decor.systemUiVisibility = if (dark) {
            decor.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            decor.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        }
    }
}
