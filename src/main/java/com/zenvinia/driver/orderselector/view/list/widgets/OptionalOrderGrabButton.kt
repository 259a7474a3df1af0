/*
 * Wraps a text button so that its touch samples and clicks pass through WirelessSecurityAdapter,
 * with actions reported under the key given to setOrderKey. On attach the view installs itself as
 * its own touch and click listener, and on detach it removes both. Outside callers can only supply
 * a click listener, which is stored and invoked from onClick. Each touch copies the tool type and
 * raw coordinates into cheatModel before the sample is collected.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.security.wireless.adapter.WirelessSecurityAdapter
import com.zenvinia.driver.orderselector.model.OrderSelectorParams

/**
 * Grab button that feeds its touch samples to the anti-cheat check.
 * Touch and click listeners are attached while the view is in the window.
 **/
class OptionalOrderGrabButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : KfTextView(context, attrs, defStyleAttr), View.OnClickListener, View.OnTouchListener {
    private var clickListener: View.OnClickListener? = null
    private var orderKey: String? = null
    val cheatModel: OrderSelectorParams = OrderSelectorParams()
    
    fun setOrderKey(key: String?) {
        orderKey = key
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Calls super directly because this class's own setOnTouchListener throws and its
        // setOnClickListener only stores the caller's listener.
        super.setOnTouchListener(this)
        super.setOnClickListener(this)
    }

    override fun onDetachedFromWindow() {
        super.setOnTouchListener(null)
        super.setOnClickListener(null)
        // Detaching reports an action even when no click occurred.
        WirelessSecurityAdapter.reportAction(orderKey)
        super.onDetachedFromWindow()
    }

    /**
     * The touch listener is reserved for the anti-cheat sampling.
     */
    override fun setOnTouchListener(listener: View.OnTouchListener?) {
        throw UnsupportedOperationException("It's disallowed to set touch event listener.")
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        this.clickListener = listener
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // A null event yields tool type 0, which is not TOOL_TYPE_MOUSE, so the method returns
        // false without reporting.
        val toolType: Int = event?.getToolType(0)?:0
        if (event != null) {
            cheatModel.toolType = toolType
            cheatModel.rawX = event.rawX
            cheatModel.rawY = event.rawY
            WirelessSecurityAdapter.collectTouch(event)
        }
        // Returning true consumes a mouse touch, so the view's click handling never fires for it;
        // other tool types return false and can reach onClick.
        if (toolType == MotionEvent.TOOL_TYPE_MOUSE) {
            WirelessSecurityAdapter.reportAction(orderKey)
            return true
        }
        return false
    }
    override fun onClick(v: View?) {
        // Nothing is reported when no external click listener has been set.
        clickListener?.let  {
            it.onClick(v)
            WirelessSecurityAdapter.reportAction(orderKey)
        }
    }

    companion object {
        fun reset() {
            WirelessSecurityAdapter.reset()
        }
    }
}
