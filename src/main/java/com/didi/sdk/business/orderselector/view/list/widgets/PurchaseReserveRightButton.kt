/*
 * A rounded card button for the reserve-list purchase offer, showing a title, an optional
 * description and a network background image from PurchaseInfo. bind shows or hides the card and
 * records the jump URL and title. onClick uses these to open a web page from the top activity and
 * to report the buy click. The class's own setOnClickListener throws, so outside code can't
 * replace the listener; bind reaches the CardView method through super instead. The session id is
 * fetched through a function each time a click is tracked.
 */
package com.didi.sdk.business.orderselector.view.list.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.cardview.widget.CardView
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.view.list.pre.SessionIdProvider
import com.didi.sdk.business.view.BaseRawActivity
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.helper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.zenvinia.driver.R

class PurchaseReserveRightButton : CardView, View.OnClickListener {
    private var jumpUrl: String? = null
    private var title: String? = null
    /**
     * Holds a function rather than a provider, so the provider is looked up at click time; a null
     * function or a null result gives a null session id.
     */
    private var sessionIdProvider: (() -> SessionIdProvider?)? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)

    init {
        radius = FragmentHelper.dp(30).toFloat()
        elevation = FragmentHelper.dp(12).toFloat()

        LayoutInflater.from(context).inflate(R.layout.global_bus_purchase_reserve_right_button, this, true)
    }

    fun setSessionIdProvider(provider: (() -> SessionIdProvider?)?) {
        sessionIdProvider = provider
    }

    fun bind(purchaseInfo: ReserveOrderListResponse.PurchaseInfo?) {
        // A null info or a blank btnText hides the whole button, and the other fields are not
        // read.
        if (purchaseInfo == null || helper.isBlankText(purchaseInfo.btnText)) {
            visibility = View.GONE
        } else {
            title = purchaseInfo.btnText
            findViewById<KfTextView>(R.id.purchaseBtnTextView).text = purchaseInfo.btnText
            val desc = purchaseInfo.btnDesc
            // A blank description hides only the description line; the button itself stays
            // visible.
            if (desc != null && !helper.isBlankText(desc)) {
                findViewById<KfTextView>(R.id.purchaseBtnDescView).run {
                    text = desc
                    visibility = View.VISIBLE
                }
            } else {
                findViewById<KfTextView>(R.id.purchaseBtnDescView).visibility = View.GONE
            }
            // The URL is not checked for blankness here; onClick skips a blank one.
            if (purchaseInfo.btnJumpUrl != null) {
                jumpUrl = purchaseInfo.btnJumpUrl
                super.setOnClickListener(this)
            } else {
                super.setOnClickListener(null)
            }
            findViewById<NetImageView>(R.id.background_iv).load(purchaseInfo.btnBgUrl)
            visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View?) {
        val url = jumpUrl
        if (url != null && !helper.isBlankText(url)) {
            WebNavigator.getInstance().open(BaseRawActivity.topActivity(), url)
            OrderSelectorTracking.trackReserveCardBuyClick(
                    sessionIdProvider?.invoke()?.sessionId, title
            )
        }
    }

    /**
     * Throws for any call that reaches this override; the class's own calls to
     * super.setOnClickListener bypass it.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        throw UnsupportedOperationException()
    }
}
