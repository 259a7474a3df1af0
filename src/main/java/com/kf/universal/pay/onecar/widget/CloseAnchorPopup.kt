/*
 * Fixed popup with a close icon, placed 40 px left of and 180 px above the anchor's bottom-left
 * corner, and only touchable inside.
 */
package com.kf.universal.pay.onecar.widget

import android.content.Context
import android.view.View
import android.widget.ImageView

/**
 * desc   : 通用悬浮锚点窗口
 */
class CloseAnchorPopup(context: Context) : AnchorPopup(context) {

    init {
        // The close tap hides the window first, then runs the callback if one is set.
        contentView.findViewById<ImageView>(R.id.iv_close)?.setOnClickListener {
            popupWindow?.dismiss()
            callback?.run { this.invoke() }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.view_layout_anchor_popup
    }

    override fun isOutsideTouchable(): Boolean {
        return false
    }

    override fun getXOffset(anchor: View): Int {
        return -40
    }

    override fun getYOffset(anchor: View): Int {
        return -180
    }
}
