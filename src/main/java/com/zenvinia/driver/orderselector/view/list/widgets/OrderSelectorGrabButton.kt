/*
 * Grab button that acts as its own touch listener. Each event's tool type and raw coordinates go
 * into cheatModel and SecurityTouchAdapter, and mouse events are consumed so no click follows. The
 * listeners are installed on attach and removed on detach. Outside click listeners are only
 * stored, and the button's own onClick calls them and then resets the adapter's state for pageTag.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.security.wireless.adapter.SecurityTouchAdapter
import com.zenvinia.driver.orderselector.model.CheatConfig

/**
 * 抢单页面的抢单按钮.
 */
class OrderSelectorGrabButton @JvmOverloads constructor(
    ctx: Context,
    set: AttributeSet? = null,
    i: Int = 0
) : KfTextView(ctx, set, i), View.OnClickListener, View.OnTouchListener {
    private var pageTag: String? = null
    private var clickListener: View.OnClickListener? = null

    // 记录最近一次触摸的工具类型与坐标
    val cheatModel = CheatConfig()
    fun setPageTag(pageTag: String?) {
        this.pageTag = pageTag
    }

    companion object {
        fun clearCache() {
            SecurityTouchAdapter.clearCache()
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        super.setOnTouchListener(this)
        super.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.setOnTouchListener(null)
        super.setOnClickListener(null)
        SecurityTouchAdapter.resetPage(pageTag)
        super.onDetachedFromWindow()
    }

    /**
     * do not call this method
     */
    override fun setOnTouchListener(l: OnTouchListener?) {
        // Touch handling is reserved for onTouch, so any outside touch listener makes this throw.
        throw UnsupportedOperationException("It's disallowed to set touch event listener.")
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        this.clickListener = l
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event reads as tool type 0 and is neither recorded nor consumed.
        val toolType = event?.getToolType(0) ?: 0
        var consumed = false
        event?.let {
            cheatModel.toolType = toolType
            cheatModel.rawX = it.rawX
            cheatModel.rawY = it.rawY
            SecurityTouchAdapter.recordTouch(it)
        }

        if (toolType == 3) { // mouse input
            SecurityTouchAdapter.resetPage(pageTag)
            // Returning true stops the event before the view's click handling, so a mouse press
            // never reaches clickListener.
            consumed = true //拦截该事件
        }
        return consumed
    }

    override fun onClick(v: View?) {
        clickListener?.let {
            it.onClick(v)
            SecurityTouchAdapter.resetPage(pageTag)
        }
    }
}
