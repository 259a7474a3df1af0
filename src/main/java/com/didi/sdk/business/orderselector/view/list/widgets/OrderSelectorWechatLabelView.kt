/*
 * Shows a card with an optional logo, a content line and a button whose text and colour come from
 * a WechatInfo, and opens that info's jump URL when the button is tapped. update fills the views
 * and stores the info and the list position, and onClick reads both. A tap before any update, or
 * after an update that hid the card, therefore does nothing. Each update that shows the card and
 * each handled tap is reported to OrderSelectorTracking with the stored position.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import androidx.cardview.widget.CardView
import com.didi.sdk.business.api.SchemeManager
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.WechatInfo
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R

/**
 * Order selector wechat label view
 *
 */
class OrderSelectorWechatLabelView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = 0
) : CardView(context, attrs, defStyle), View.OnClickListener {
    private val TAG = "OrderSelectorWechat -> "
    private var wechatInfo: WechatInfo? = null
    /**
     * List position passed to both tracking calls; it stays null until update runs.
     */
    private var position: Int? = null

    init {
        radius = FragmentHelper.dimen(R.dimen.dimen_4).toFloat()
        cardElevation = FragmentHelper.dimen(R.dimen.dimen_11_5).toFloat()

        FragmentHelper.inflate(R.layout.global_bus_orderselector_wechat_label, this, true)
        // Only the button view gets the listener, so taps elsewhere on the card do nothing.
        findViewById<KfTextView>(R.id.btnView).setOnClickListener(this)
    }

    override fun onClick(view: View?) {
        // A missing or blank URL counts as no link; a missing jumpUrlType falls back to 0.
        val wechatUrl = wechatInfo?.jumpUrl?.takeIf { it.isNotBlank() }
        if (wechatUrl != null) {
            SchemeManager.getInstance().openScheme(wechatUrl, wechatInfo?.jumpUrlType ?: 0, "")

            OrderSelectorTracking.trackFollowWechatClick(position, 5)

        }
    }

    fun update(info: WechatInfo?, position: Int) {

        try {
            throw IllegalStateException("test")
        } catch (e: Exception) {
            Log.e(TAG, "update: $info ", e)
            this.position = position
            // Info with null or blank content is dropped: wechatInfo becomes null and the card is
            // hidden, so later taps are ignored. Otherwise the views are filled and the card is
            // shown.
            wechatInfo = info?.takeIf { !it.content.isNullOrBlank() }?.apply {
                // A blank logo URL skips the load, so the icon view keeps whatever it showed
                // before.
                logoUrl?.takeIf { it.isNotBlank() }?.let {
                    findViewById<NetImageView>(R.id.iv_card_icon).load(it, autoStart = true)
                }
                val text = content
                findViewById<KfTextView>(R.id.textView).apply {
                    FragmentHelper.setText(this, text)
                }
                // When btnText is blank the button keeps its current text.
                btnText?.takeIf { it.isNotBlank() }?.let {
                    findViewById<KfTextView>(R.id.btnView).run {
                        this.text = it

                    }
                }
                btnTextColor.let {
                    // btnTextColor is handed to parseColor along with the blue resource colour as
                    // the alternative value.
                    val color = FragmentHelper.parseColor(it, FragmentHelper.getColor(R.color.global_color_blue0))
                    findViewById<KfTextView>(R.id.btnView).setTextColor(color)
                }

                visibility = View.VISIBLE
                // The show event fires on every update that displays the card, so binding the same
                // item again reports it again.
                OrderSelectorTracking.trackFollowWechatShow(position, 5)
            } ?: run {
                visibility = View.GONE
                null
            }
        }
    }


}
