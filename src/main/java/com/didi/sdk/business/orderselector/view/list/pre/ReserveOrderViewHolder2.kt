/*
 * Extends the reserve order row with a grab button, a second price label and a bottom padding
 * adjustment. bindOrder runs the parent binding first. It then shows or hides the grab button
 * according to the constructor flag, posts a padding recalculation, and styles the button and
 * price by business id. Grab button clicks go to the listener given through setListener, together
 * with the adapter position and the order.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.business.R
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.foundation.tools.dimenOf
import com.didi.sdk.foundation.tools.drawableOf
import com.didi.sdk.foundation.tools.setTextIfNotEmpty
import com.didi.sdk.tools.widgets.KfTextView
import java.util.LinkedList

internal open class ReserveOrderViewHolder2(
    view: View,
    textList: LinkedList<KfTextView>,
    private val showGrabButton: Boolean
) :
    ReserveOrderViewHolder(view, textList) {
    private val grabButton: OrderSelectorGrabButton = view.findViewById(R.id.grabBtn)
    private val priceContainer: ConstraintLayout = view.findViewById(R.id.price_view_container)
    /**
     * Read at click time, so a listener set after bindOrder still receives clicks.
     */
    private var detailListener: OnReserveOrderDetailListener? = null
    private val priceView2: KfTextView = view.findViewById(R.id.b_price_view)

    override fun setAddressMaxWidth(maxWidth: Int) {
        super.setAddressMaxWidth(maxWidth)
        fromDistanceView.maxWidth = maxWidth
        toDistanceView.maxWidth = maxWidth
    }

    fun setListener(listener: OnReserveOrderDetailListener?) {
        detailListener = listener
    }

    /**
     * Reports the price container's left edge, which is 0 until the container has been laid out.
     */
    override val priceLeft: Int
        get() {
        return priceContainer.left
    }

    override fun bindOrder(
        order: ReserveOrder, featureFlag: Int,
        sortTypeId: Int
    ): ReserveOrder {
        super.bindOrder(order, featureFlag, sortTypeId)

        // Only when showGrabButton is true is the button shown and given the order id as session
        // id; otherwise it is hidden.
        grabButton.takeIf { showGrabButton }?.also {
            it.visibility = View.VISIBLE
            it.setSessionId(order.mOid)
            it.setOnClickListener {
                detailListener?.onItemDetail(it, adapterPosition, order)
            }
        } ?:  kotlin.run {
            grabButton.visibility = View.GONE
        }

        // Posted so the item height and button bottom are measured values. Example: height 200,
        // content padding bottom 8, button bottom 185 gives 192 − 185 = 7; if the 12px dimension
        // resolves to 12, bottom padding becomes the 16px dimension, otherwise it is 0.
        cardView?.post {
            val left = cardView.contentPaddingLeft
            val top = cardView.contentPaddingTop
            val right = cardView.contentPaddingRight
            var bottom = 0
            val cardHeight = itemView.height
            val cardContentBottom = cardHeight - cardView.contentPaddingBottom
            if (cardContentBottom - grabButton.bottom <= dimenOf(R.dimen.k_dimen_base_12px)) {
                bottom = dimenOf(R.dimen.k_dimen_base_16px)
            }
            cardView.setContentPadding(
                left, top, right, bottom
            )
        }

        val bizLineId = order.businessId
        // Any business id other than 1, including null, hides the second price and uses the first
        // grab style and text.
        if (bizLineId == null || bizLineId != 1) {
            priceView2.visibility = View.GONE
            grabButton.background = drawableOf(R.drawable.sdk_qick_filter)
            grabButton.text = grabButton.context.getString(R.string.SDK_ReserveOrderList_LL_GrabBtn)
        } else {
            val priceInfo = order.mPriceInfo
            if (priceInfo != null) {
                // Null positions become empty strings, so an order with all three positions null
                // yields an empty text and the label is hidden.
                val priceText =
                    "${priceInfo.position1.orEmpty()}${priceInfo.position2.orEmpty()}${priceInfo.position3.orEmpty()}"

                val visible = setTextIfNotEmpty(priceView2, priceText) != null
                if (!visible) {
                    priceView2.visibility = View.GONE
                }

            } else {
                priceView2.visibility = View.GONE
            }
            grabButton.background = drawableOf(R.drawable.s_qgrab_filter)
            grabButton.text = grabButton.context.getString(R.string.SDK_ReserveOrderList_LL_GrabBtn2)
        }

        return order
    }
}
