/*
 * Rounded, raised card that inflates its own layout and fills it from a purchase info: button
 * text, an optional subtitle, a background image and a jump url. bindData hides the card when
 * there is no info or no button text; otherwise it makes the card visible only after every child
 * is set. Clicks go only to the card's own handler. That handler opens the jump url as a hybrid
 * page over the top activity and then reports the click with the provider's city id and the button
 * text.
 */
package com.zenvinia.driver.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R
import com.zenvinia.driver.hybrid.HybridNavigator
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.view.DimenUtil
import com.zenvinia.driver.orderselector.view.list.pre.CityProvider
import com.zenvinia.driver.pages.base.BaseRawActivity
import com.zenvinia.driver.util.StringUtils
import com.zenvinia.driver.util.TrackUtil

/**
 * 预约列表右侧按钮
 */
class PurchaseReserveRightButton : CardView, View.OnClickListener {

    private var jumpUrl: String? = null
    /**
     * Stored as a function and invoked only at click time, so the provider current at that moment
     * supplies the city id.
     */
    private var sessionIdProvider: (() -> CityProvider?)? = null
    private var buttonText: String? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(context, attrs, defStyle)

    /**
     * Runs after the super call of each of the three constructors, and the inflated layout is
     * attached with this card as its root.
     */
    init {
        this.radius = DimenUtil.dp(30)
        this.elevation = DimenUtil.dp(12)
        LayoutInflater.from(context).inflate(R.layout.driver_selector_item_purchase_reserve_btn, this, true)
    }

    /**
     * Set key to track when show/click banner or button
     */
    fun setSessionIdProvider(sessionIdProvider: (() -> CityProvider?)?) {
        this.sessionIdProvider = sessionIdProvider
    }

    /**
     * Bind data to view, or view will be GONE if nothing to show
     */
    fun bindData(info: ReserveOrderListResponse.PurchaseInfo?) {
        // When hiding, the previous text, jumpUrl and click listener are left as they were.
        if (info == null || StringUtils.isEmpty(info.btnText)) {
            visibility = View.GONE
        } else {
            buttonText = info.btnText
            // main button
            findViewById<KfTextView>(R.id.purchaseBtnTextView).text = info.btnText
            // subtitle
            val subtitle = info.btnDesc
            if (subtitle != null && !StringUtils.isEmpty(subtitle)) {
                findViewById<KfTextView>(R.id.purchaseBtnDescView).text = subtitle
                findViewById<KfTextView>(R.id.purchaseBtnDescView).visibility = View.VISIBLE
            } else {
                findViewById<KfTextView>(R.id.purchaseBtnDescView).visibility = View.GONE
            }
            // jumpable
            val jumpUrl = info.btnJumpUrl
            // An empty but non-null url still attaches the listener; onClick then treats it as
            // absent.
            if (jumpUrl != null) {
                this.jumpUrl = jumpUrl
                // Goes through super because this class's own setOnClickListener throws.
                super.setOnClickListener(this)
            } else {
                super.setOnClickListener(null)
            }
            // background
            findViewById<NetImageView>(R.id.driver_selector_purchase_reserve_btn_bg).loadImage(info.btnBgUrl)
            // finally, show view
            visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        var url = jumpUrl
        // Treating an empty url as null skips both the navigation and the tracking below.
        if (StringUtils.isEmpty(url)) {
            url = null
        }
        if (url != null) {
            HybridNavigator.open(BaseRawActivity.getTopActivity(), url)
            TrackUtil.onButtonClicked(sessionIdProvider?.invoke()?.cityId, buttonText)
        }
    }

    override fun setOnClickListener(l: View.OnClickListener?) {
        // Any outside listener is refused; bindData alone decides whether the card is clickable.
        throw UnsupportedOperationException()
    }
}
