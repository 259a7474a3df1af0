/*
 * Shows the trip-end bonus card by inflating its layout into this FrameLayout and filling an icon
 * and three text lines from a TripEndBonusInfo. setData stores the info and rebinds at once. Each
 * text is replaced only when the new value is not blank, so blank or null values leave the
 * layout's existing text.
 */
package com.didi.sdk.business.order_serving.tripend.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndBonusInfo
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView

/**
 * 行程结束页  --补贴出奖励视图
 */
internal class TripEndBonusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private var bonusInfo: TripEndBonusInfo? = null

    init {
        // require throws IllegalArgumentException if the view is created with a context that is
        // not an Activity, such as the application context.
        require(context is Activity)
        LayoutInflater.from(context).inflate(
            R.layout.business_order_serving_view_trip_end_bonus, this, true
        )
    }

    fun setData(info: TripEndBonusInfo?) {
        bonusInfo = info
        bindViews()
    }

    /**
     * This also forces the view visible. A null info still loads the fallback drawable and leaves
     * all texts unchanged.
     */
    fun bindViews() {
        visibility = View.VISIBLE
        (findViewById<View>(R.id.imgBonus) as NetImageView).loadImage(bonusInfo?.iconUrl, R.drawable.bg_trip_end_collect)
        findViewById<KfTextView>(R.id.tv_title)!!.apply {
            if (!SpannableUtils.isBlankText(bonusInfo?.title)) {text = bonusInfo?.title}
        }
        findViewById<KfTextView>(R.id.tv_sub_title)!!.apply {
            if (!SpannableUtils.isBlankText(bonusInfo?.subTitle)) {text = bonusInfo?.subTitle}
        }
        // The tail subtitle is passed through SpannableUtils.styleBraces rather than set as plain
        // text.
        findViewById<KfTextView>(R.id.tv_sub_tail_title)!!.apply {
            if (!SpannableUtils.isBlankText(bonusInfo?.tailSubTitle)) {
                text = SpannableUtils.styleBraces(bonusInfo?.tailSubTitle, 24, 0, false)
            }
        }
    }
}
