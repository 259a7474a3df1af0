/*
 * Shows a bonus card for a RedPacketData. setData stores the data, and updateViews makes the view
 * visible, loads the background image and fills the title, pay time and amount. An empty field
 * leaves the text view unchanged, so it keeps its layout text or the text from an earlier call.
 */
package com.zenvinia.driver.pages.tripend.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.pages.orderflow.tripend.pojo.RedPacketData
import com.zenvinia.driver.util.StringUtils

/**
 * describe：显示红包礼金
 */
class TripEndBonusView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0): FrameLayout(context, attrs, defStyleAttr) {

    private var bonusInfo: RedPacketData? = null

    init {
        // Throws IllegalArgumentException if the view is created with a non-Activity context, such
        // as the application context.
        require(context is Activity)
        LayoutInflater.from(context).inflate(2131493376, this, true)
    }

    fun setData(bonusInfo: RedPacketData?) {
        this.bonusInfo = bonusInfo
        updateViews()
    }

    fun updateViews() {
        // The card becomes visible even when bonusInfo is null, and the image load then receives a
        // null URL.
        visibility = View.VISIBLE
        (findViewById<View>(R.id.bottom_background) as NetImageView).loadImage(bonusInfo?.imageUrl,
                2131231508)
        findViewById<KfTextView>(R.id.title).apply {
            // With an empty title the old text stays, so data without a title shown after data
            // with one keeps the earlier title.
            if(!StringUtils.isEmpty(bonusInfo?.title)) {
                text = bonusInfo?.title
            }
        }
        findViewById<KfTextView>(R.id.subTitle).apply {
            if(!StringUtils.isEmpty(bonusInfo?.payTime)) {
                text = bonusInfo?.payTime
            }
        }
        findViewById<KfTextView>(R.id.price).apply {
            if(!StringUtils.isEmpty(bonusInfo?.totalFee)) {
                // The amount is rendered at size 24 through toSizedText.
                text = StringUtils.toSizedText(bonusInfo?.totalFee, 24)
            }
        }
    }
}
