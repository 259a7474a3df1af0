package com.didi.sdk.tools.widgets.toast

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** The parts of a toast's view that [ToastUtil] fills. */
class ToastHelper {
    interface ToastViews {
        fun get(): View?
        fun getMessageView(): TextView
        val icon: ImageView
    }
}
