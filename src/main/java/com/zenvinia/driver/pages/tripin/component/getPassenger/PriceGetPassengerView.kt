/*
 * Shows a price bubble. showPrice writes the coloured price, can paint a two-colour gradient
 * background, and asks StateManager to animate to EXPAND. resetState asks StateManager for
 * UNDEFINED, which collapses the bubble and hides the root. Detaching from the window cancels any
 * running animation.
 */
package com.zenvinia.driver.pages.tripin.component.getPassenger

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.map.hotmap.util.ColorUtil
import com.zenvinia.driver.util.StringUtils

class PriceGetPassengerView @JvmOverloads constructor(context: Context, attrs : AttributeSet? = null,
                                                      defStyleAttr: Int = 0):
        FrameLayout(context, attrs, defStyleAttr) {

    private val mRootView: View
    private val ivIcon: ImageView
    private val contentContainer: FrameLayout
    /**
     * Nullable, so every text write uses ?. and is skipped if the layout has no such view.
     */
    private val titleView: KfTextView?
    private val stateManager : StateManager

    init {
        mRootView = LayoutInflater.from(context).inflate(
                2131493334, this, true)
        ivIcon = mRootView.findViewById(R.id.iv_price_bubble_img)
        contentContainer = mRootView.findViewById(R.id.fl_contennt)
        titleView = mRootView.findViewById(R.id.tv_price)
        stateManager = StateManager(ivIcon, contentContainer, mRootView)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stateManager.reset()
    }

    fun showPrice(price: String?, color1: String?, color2: String?, textColor: String?,
                  isOperation: Boolean) {
        // An empty price returns before any text, background or state change, so the bubble stays
        // as it was.
        if (StringUtils.isEmpty(price)) {
            return
        }

        if (StringUtils.isEmpty(textColor)) {
            titleView?.text = StringUtils.toSizedColorText(price, 19,
                    context.resources.getColor(2131099685), true)
        } else {
            // Color.parseColor throws IllegalArgumentException for strings it cannot parse, and
            // the fallback then passes the raw colour string to toColorText.
            try {
                titleView?.text = StringUtils.toSizedColorText(price, 19, Color.parseColor(textColor), true)
            } catch (e: Exception) {
                titleView?.text = StringUtils.toColorText(price, textColor)
                e.printStackTrace()
            }
        }

        // The gradient is applied only when both colours are present; otherwise the previous
        // background remains.
        if (!StringUtils.isEmpty(color1) && !StringUtils.isEmpty(color2)) {
            val colors = intArrayOf(
                    ColorUtil.parseColor(color1, 1.0f),
                    ColorUtil.parseColor(color2, 1.0f))
            val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors)
            val topRadius = com.didi.sdk.keyreport.tools.DensityUtil.dp2px(context, 8f)
            val bottomRadius = com.didi.sdk.keyreport.tools.DensityUtil.dp2px(context, 20f)
            // GradientDrawable reads these pairs as top-left, top-right, bottom-right and
            // bottom-left, so the left corners get 8dp and the right corners get 20dp.
            gradientDrawable.cornerRadii = floatArrayOf(topRadius, topRadius, bottomRadius, bottomRadius,
                    bottomRadius, bottomRadius, topRadius, topRadius)
            contentContainer.background = gradientDrawable
        }
        // The state changes only when an animation ends, so a second call during an expand sees
        // UNDEFINED and queues EXPAND, and that queued request is later ignored as a no-op.
        if (!stateManager.isState(StateManager.State.EXPAND)) {
            // The root is made visible before expanding because the collapse paths leave it GONE.
            mRootView.visibility = View.VISIBLE
            stateManager.changeState(StateManager.State.EXPAND)
        }
    }

    fun resetState(isOperation: Boolean) {
        if (!stateManager.isState(StateManager.State.UNDEFINED)) {
            stateManager.changeState(StateManager.State.UNDEFINED)
        }
    }
}
