/*
 * A grab button that records touch data and drives a security reporter. The reporter starts on
 * attach and is stopped with orderId on detach, on mouse input and after a click. The button
 * installs itself as its own touch and click listener, stores outside click listeners to call from
 * onClick and rejects outside touch listeners. cheatModel keeps the last touch's tool type and raw
 * coordinates for readers.
 */
package com.didi.sdk.business.broadorder.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.didi.sdk.business.api.OrderTrackProvider
import com.didi.sdk.business.api.SecurityReport
import com.didi.sdk.business.broadorder.model.TapPointInfo

class BroadOrderGrabButton
@JvmOverloads
constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : BroadOrderButton(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {
    private var clickListener: View.OnClickListener? = null
    // Passed to reporter.stop, so it needs to be set before the button is clicked or detached.
    private var orderId: String? = null
    private val reporter: SecurityReport.Reporter = OrderTrackProvider.getInstance().reporter
    val cheatModel = TapPointInfo()

    fun setOrderId(orderId: String?) {
        this.orderId = orderId
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        reporter.start()
        // super is used because this class's own overrides store or reject listeners.
        super.setOnTouchListener(this)
        super.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.setOnTouchListener(null)
        super.setOnClickListener(null)
        reporter.stop(orderId)
        super.onDetachedFromWindow()
    }

    // Throws for every caller, so the internal touch handling cannot be replaced.
    override fun setOnTouchListener(listener: OnTouchListener?) {
        throw UnsupportedOperationException("It's disallowed to set touch event listener.")
    }

    // The listener is only stored; the View's real click listener stays this button.
    override fun setOnClickListener(listener: OnClickListener?) {
        clickListener = listener
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        var result = false
        // A null event gives 0, which is MotionEvent.TOOL_TYPE_UNKNOWN.
        val toolType = event?.getToolType(0) ?: 0
        event?.let {
            cheatModel.toolType = toolType
            cheatModel.rawX = it.rawX
            cheatModel.rawY = it.rawY
            reporter.onTouchEvent(it)
        }
        // Returning true consumes mouse events, so no click follows, and the reporter is stopped.
        if (toolType == MotionEvent.TOOL_TYPE_MOUSE) {
            reporter.stop(orderId)
            result = true
        }
        return result
    }

    override fun onClick(v: View?) {
        // The reporter is stopped only when a listener is set, after that listener has run.
        clickListener?.let {
            it.onClick(v)
            reporter.stop(orderId)
        }
    }
}
