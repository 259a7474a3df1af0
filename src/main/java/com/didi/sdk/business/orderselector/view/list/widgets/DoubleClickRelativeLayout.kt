package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.RelativeLayout

/**
 * A header that reports double taps (the lists scroll back to the top on one). Single taps still
 * reach its children and click listeners.
 */
class DoubleClickRelativeLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private var listener: DoubleClickListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onDoubleTap(e: MotionEvent): Boolean =
            listener?.onDoubleClick(this@DoubleClickRelativeLayout) ?: false
    })

    fun setOnDoubleClickListener(listener: DoubleClickListener?) {
        this.listener = listener
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        detector.onTouchEvent(ev)
        return super.onInterceptTouchEvent(ev)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = detector.onTouchEvent(event)
        return super.onTouchEvent(event) || handled
    }

    interface DoubleClickListener {
        /** True when the double tap was consumed. */
        fun onDoubleClick(v: android.view.View?): Boolean
    }
}
