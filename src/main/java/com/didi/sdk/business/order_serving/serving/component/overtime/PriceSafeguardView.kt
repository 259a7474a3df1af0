/*
 * A FrameLayout that shows price protection in three states: nothing, processing and finished. It
 * inflates its layout and gives the icon, both banners and the coin view to StateManager, which
 * animates every switch between states. The show and reset methods fill in texts and image URLs
 * first, then ask for a state change only if that state is not already current. The finished state
 * also rolls the price through VerticalScrollingTextView and gives the finished banner an animated
 * border.
 */
package com.didi.sdk.business.order_serving.serving.component.overtime

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.didi.sdk.business.order_serving.serving.component.overtime.internal.AnimatedBorderDrawable
import com.didi.sdk.business.order_serving.serving.component.overtime.internal.StateManager
import com.didi.sdk.business.order_serving.serving.component.overtime.internal.VerticalScrollingTextView

class PriceSafeguardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Because the layout is attached to this view, inflate returns this FrameLayout, so the
     * lookups below search its own children.
     */
    private val view: View = LayoutInflater.from(context)
        .inflate(R.layout.view_price_safeguard, this, true)

    private val ivIcon: ImageView = view.findViewById<ImageView>(R.id.ivIcon)!!

    // 价格保护中
    private val processingBanner: RelativeLayout = view.findViewById<RelativeLayout>(R.id.processingBanner)!!
    private val tvBannerProcessing: TextView = view.findViewById<TextView>(R.id.tvBannerProcessing)!!

    // 价格保护完成
    private val ivAnimCoin: ImageView = view.findViewById<ImageView>(R.id.ivAnimCoin)!!
    private val finishedBanner: RelativeLayout = view.findViewById<RelativeLayout>(R.id.finishedBanner)!!
    private val tvBannerFinished: TextView = view.findViewById<TextView>(R.id.tvBannerFinished)!!

    private val tvPrice: VerticalScrollingTextView = view.findViewById<VerticalScrollingTextView>(R.id.tvPrice)!!
    private val tvPriceUnit: TextView = view.findViewById<TextView>(R.id.tvPriceUnit)!!

    /**
     * StateManager animates only these four views, while the texts and price views are set
     * directly by this class.
     */
    private val stateManager = StateManager(ivIcon, processingBanner, ivAnimCoin, finishedBanner)

    /**
     * Cancels any icon or banner animation still running once the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateManager.release()
    }

    /**
     * The URL is stored before changeState because StateManager reads it inside an animation
     * callback. If the view is already processing, only the text changes, and a new icon is loaded
     * only on the next switch into PROCESSING.
     */
    fun showProcessing(icon: String?, text: String?, showFlipImmediately: Boolean) {
        stateManager.processingIconUrl = icon ?: ""
        tvBannerProcessing.text = text
        if (!stateManager.isCurrent(StateManager.State.PROCESSING)) {
            stateManager.changeState(StateManager.State.PROCESSING)
        }
    }

    fun showFinished(
        finishIcon: String?,
        coinAnim: String?,
        text: String?,
        price: String?,
        priceUnit: String?,
        showFlipImmediately: Boolean
    ) {
        stateManager.finishIconUrl = finishIcon ?: ""
        stateManager.coinAnimUrl = coinAnim ?: ""
        tvBannerFinished.text = text ?: ""
        // A null price leaves the shown price and unit as they are. A null unit falls back to 元.
        if (price != null) {
            tvPrice.setText(price)
            tvPriceUnit.text = priceUnit ?: "元"
        }

        // isCurrent compares against the state reached when the last animation finished, so a call
        // made during a switch still reaches changeState, which queues it.
        if (!stateManager.isCurrent(StateManager.State.FINISH)) {
            stateManager.changeState(StateManager.State.FINISH)
            finishedBanner.background = AnimatedBorderDrawable.createDrawable()
        }
    }

    /**
     * Asks StateManager to go back to UNDEFINED, which folds whichever banner is showing back into
     * the icon.
     */
    fun reset(showFlipImmediately: Boolean) {
        if (!stateManager.isCurrent(StateManager.State.UNDEFINED)) {
            stateManager.changeState(StateManager.State.UNDEFINED)
        }
    }
}
