/*
 * Base for an anchored popup window. The content view is inflated once from getLayoutId() when the
 * object is built, and show() places it as a drop-down from the anchor using subclass-supplied
 * offsets. The window is kept so that dismiss() and subclasses can reach it.
 */
package com.kf.universal.pay.onecar.widget

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow

/**
 * desc   : 通用悬浮锚点窗口
 */
abstract class AnchorPopup(private val context: Context) {

    /**
     * Runs during base-class construction, so getLayoutId() overrides must not read subclass
     * fields, which are not yet initialized.
     */
    val contentView: View = LayoutInflater.from(context).inflate(getLayoutId(), null)
    protected var popupWindow: PopupWindow ?= null
        private set
    protected var callback: (() -> Unit) ?= null
        private set

    abstract fun getLayoutId(): Int

    abstract fun isOutsideTouchable(): Boolean

    abstract fun getXOffset(anchor: View): Int

    abstract fun getYOffset(anchor: View): Int

    fun show(anchor: View): PopupWindow {
        // A popup already on screen is returned as is, so repeated calls don't stack windows.
        popupWindow?.run {
            if (isShowing) {
                return this
            }
        }
        val contentView = PopupWindow(contentView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        contentView.setBackgroundDrawable(ColorDrawable())
        contentView.isOutsideTouchable = isOutsideTouchable()
        contentView.isTouchable = true
        contentView.isFocusable = false
        contentView.showAsDropDown(anchor, getXOffset(anchor), getYOffset(anchor))
        // Stored only after showing, so dismiss() does nothing before the first show().
        popupWindow = contentView
        return contentView
    }

    fun dismiss() {
        popupWindow?.dismiss()
    }
}
