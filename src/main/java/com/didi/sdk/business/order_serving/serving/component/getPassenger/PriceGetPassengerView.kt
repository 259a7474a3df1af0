/*
 * Shows a price label inside a banner whose gradient background and expand or collapse animation
 * are set from outside. showPrice styles the price text, may paint a left-to-right gradient, then
 * asks StateManager to expand. reset asks for UNDEFINED, which collapses the banner and hides the
 * root. Animations are cancelled when the view leaves the window.
 */
package com.didi.sdk.business.order_serving.serving.component.getPassenger

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.sdk.foundation.map.hotmap.util.ColorUtils
import com.didi.sdk.keyreport.tools.DisplayUtils
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.KfTextView

class PriceGetPassengerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * With attachToRoot true, inflate returns this FrameLayout, so rootView's visibility is this
     * whole view's.
     */
    private val rootView = LayoutInflater.from(context).inflate(R.layout.vw_price_get_passenger, this, true)
    private val iconView = rootView.findViewById<ImageView>(R.id.iv_expand_icon)!!
    private val contentContainer = rootView.findViewById<FrameLayout>(R.id.fl_content_container)!!
    private val priceView = rootView.findViewById<KfTextView>(R.id.kf_price)

    /**
     * StateManager sets the root view to GONE when a collapse finishes.
     */
    private val stateManager = StateManager(iconView, contentContainer, rootView)

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateManager.cancelAnimations()
    }

    fun showPrice(price: String?, startColor: String?, endColor: String?, priceColor: String?, animated: Boolean) {
        // A blank price changes nothing, not even the state.
        if (SpannableUtils.isBlankText(price)) {
            return
        }

        // Without priceColor the text uses the white color resource.
        if (SpannableUtils.isBlankText(priceColor)) {
            priceView?.text = SpannableUtils.styleBraces(price, 19, context.resources.getColor(R.color.color_ffffff), true)
        } else {
            // Color.parseColor throws IllegalArgumentException for unparsable strings, so the raw
            // priceColor falls back to toHtml.
            try {
                priceView?.text = SpannableUtils.styleBraces(price, 19, Color.parseColor(priceColor), true)
            } catch (e: Exception) {
                priceView?.text = SpannableUtils.toHtml(price, priceColor)
                e.printStackTrace()
            }
        }

        // A gradient is built only when both colors are present; otherwise the previous background
        // stays.
        if (!SpannableUtils.isBlankText(startColor) && !SpannableUtils.isBlankText(endColor)) {
            val gradientColors =
                intArrayOf(ColorUtils.withAlpha(startColor, 1F), ColorUtils.withAlpha(endColor, 1F))
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, gradientColors)
            val cornerSmallSize = DisplayUtils.dpToPx(context, 8F)
            val cornerLargeSize = DisplayUtils.dpToPx(context, 20F)

            // cornerRadii holds four x,y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the left corners get 8dp and the right corners 20dp.
            gradientDrawable.cornerRadii = floatArrayOf(
                cornerSmallSize.toFloat(), cornerSmallSize.toFloat(),
                cornerLargeSize.toFloat(), cornerLargeSize.toFloat(),
                cornerLargeSize.toFloat(), cornerLargeSize.toFloat(),
                cornerSmallSize.toFloat(), cornerSmallSize.toFloat()
            )
            contentContainer?.background = gradientDrawable
        }

        if (!stateManager.isState(StateManager.State.EXPAND)) {
            // Made visible before expanding because a finished collapse leaves the root GONE.
            rootView?.visibility = VISIBLE
            stateManager.changeState(StateManager.State.EXPAND)
        }
    }

    fun reset(animated: Boolean) {
        // reset while already UNDEFINED does nothing.
        if (!stateManager.isState(StateManager.State.UNDEFINED)) {
            stateManager.changeState(StateManager.State.UNDEFINED)
        }
    }
}
