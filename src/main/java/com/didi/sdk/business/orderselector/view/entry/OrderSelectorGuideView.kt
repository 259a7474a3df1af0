/*
 * Shows a guide banner with an icon, a message, an arrow and a close button, fed by a
 * diversion-info LiveData observed while the view is attached. bindInfo fills the text and images
 * from each emission. When both background colors are present, it paints the container with a
 * rounded top-to-bottom gradient. The view ends visible only when the info has non-blank text.
 * Tapping close hides the banner and reports the displayed text to tracking.
 */
package com.didi.sdk.business.orderselector.view.entry

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.didi.sdk.business.api.ConfigService
import com.didi.sdk.business.api.orderselector.OrderSelectorServiceProvider
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.SpannableUtilsKt
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView

class OrderSelectorGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
    Observer<OrderSelectorServiceProvider.CyborgDiversionInfo> {

    /**
     * Child views are looked up once in init, after inflation, and used null-safely afterwards.
     */
    private var container: ConstraintLayout? = null
    private var iconImage: NetImageView? = null
    private var messageText: KfTextView? = null
    private var arrowImage: NetImageView? = null
    private var closeIcon: NetImageView? = null

    init {
        orientation = VERTICAL
        // Default wrap-content params, which a parent may replace when the view is added.
        layoutParams = MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        background = ColorDrawable(Color.TRANSPARENT)

        FragmentHelper.inflate(
            R.layout.os_guide_view,
            this,
            true
        )
        iconImage = findViewById(R.id.os_img_guide_icon)
        container = findViewById(R.id.os_cons_guide_container)
        messageText = findViewById(R.id.os_txt_guide_message)
        arrowImage = findViewById(R.id.os_cons_guide_arrow)
        closeIcon = findViewById(R.id.os_img_guide_close)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Only hides the view. A later emission passes through bindInfo, which makes it visible
        // again when the text is non-blank.
        closeIcon?.setOnClickListener {
            visibility = GONE

            val text = messageText?.text?.toString()
            OrderSelectorTracking.tracker.trackHomeBubbleCloseWithText(text)
        }
        try {
            // observeForever must be paired with removeObserver on detach. Any Throwable,
            // including the one from !! on a null LiveData, is swallowed.
            ConfigService.getInstance().localConfig.diversionLiveData!!.observeForever(this)
        } catch (e: Throwable) {
        }
    }

    override fun onDetachedFromWindow() {
        try {
            ConfigService.getInstance().localConfig.diversionLiveData!!.removeObserver(this)
        } catch (e: Throwable) {
        }
        super.onDetachedFromWindow()
    }

    override fun onChanged(t: OrderSelectorServiceProvider.CyborgDiversionInfo?) {
        bindInfo(t)
    }

    fun bindInfo(info: OrderSelectorServiceProvider.CyborgDiversionInfo?) {
        // validInfo is null when info is null or its text is blank, and only valid info is tracked
        // as shown.
        val validInfo = if (info != null && !SpannableUtilsKt.helper.isBlankText(info.text)) info else null
        //展示埋点
        if (validInfo != null) OrderSelectorTracking.tracker.trackHomeBubbleShowWithText(info?.text)
        // Visibility is set first, and the check at the end hides the view again, so invalid input
        // leaves it GONE.
        this.visibility = View.VISIBLE

        messageText?.setText(info?.text)
        iconImage?.let {
            it.loadImage(info?.iconUrl, R.drawable.os_bubble_default_2)
        }
        arrowImage?.let {
            it.loadImage(info?.arrowsIconUrl, 2131231588)
        }

        if (!SpannableUtilsKt.helper.isBlankText(info?.bgStartColor)
            && !SpannableUtilsKt.helper.isBlankText(info?.bgEndColor)
        ) {
            // Six converted to pixels serves as all four corner radii.
            val radius = FragmentHelper.toPx(6).toFloat()
            container?.let { lay ->
                lay.background = FragmentHelper.gradientBackground(
                    GradientDrawable(),
                    listOf(info!!.bgStartColor, info.bgEndColor),
                    GradientDrawable.Orientation.TOP_BOTTOM, radius, radius, radius, radius
                )
            }
        }
        // Hidden when there is no info or its text is blank
        if (validInfo == null) {
            this@OrderSelectorGuideView.visibility = View.GONE
        }
    }

    /**
     * Returning this for every cluster search keeps keyboard cluster navigation on this view.
     */
    override fun keyboardNavigationClusterSearch(currentCluster: View?, direction: Int): View {
        return this
    }
}
