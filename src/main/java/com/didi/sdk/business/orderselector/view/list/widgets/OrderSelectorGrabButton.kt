/*
 * Text button that owns its own touch and click handling. On attach it installs itself as both
 * listeners; a caller's click listener is only stored and is called from onClick. Each touch
 * records the tool type and raw coordinates into cheatModel and passes the event to a reporter
 * shared by all instances, which is then told to report with the session id on each handled click,
 * on mouse touches and on detach. flush pushes that shared reporter.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.didi.sdk.business.api.ReportTracker
import com.didi.sdk.business.api.SecurityReportService
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.tools.widgets.KfTextView

class OrderSelectorGrabButton @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : KfTextView(context, attrs, defStyleAttr), View.OnClickListener,
    View.OnTouchListener {
    private var sessionId: String? = null
    private var clickListener: OnClickListener? = null
    val cheatModel = SelectorBroadOrder()
    @JvmName("cheatModelOf") fun getCheatModel() = cheatModel
    fun setSessionId(sessionId: String?) {
        this.sessionId = sessionId
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Calls super to install the internal listeners past this class's overrides, one of which
        // throws and the other only stores.
        super.setOnTouchListener(this)
        super.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.setOnTouchListener(null)
        super.setOnClickListener(null)
        // Reports with the current session id after the listeners have been removed.
        reporter.report(sessionId)
        super.onDetachedFromWindow()
    }

    override fun setOnTouchListener(listener: OnTouchListener?) {
        // Callers cannot replace the internal touch listener.
        throw UnsupportedOperationException("It's disallowed to set touch event listener.")
    }

    override fun setOnClickListener(listener: OnClickListener?) {
        // Kept in a field; the internal listener installed on attach forwards clicks to it.
        clickListener = listener
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // Tool type of the first pointer, or 0 when there is no event.
        val tooType = event?.getToolType(0) ?: 0
        event?.run {
            cheatModel.toolType = tooType
            cheatModel.rawX = rawX
            cheatModel.rawY = rawY
            reporter.recordTouch(event)
        }
        // Mouse input is reported and consumed
        if (tooType == MotionEvent.TOOL_TYPE_MOUSE) {
            reporter.report(sessionId)
            return true
        }
        return false
    }

    override fun onClick(v: View?) {
        // Nothing is reported when no listener is set; otherwise the report follows the listener
        // call.
        clickListener?.run {
            onClick(v)
            reporter.report(sessionId)
        }
    }

    companion object {
        /**
         * One reporter shared by every button, which lets flush be called without an instance.
         */
        private val reporter: ReportTracker.Reporter = SecurityReportService.getInstance().reporter
        fun flush() {
            reporter.flush()
        }
    }
}
