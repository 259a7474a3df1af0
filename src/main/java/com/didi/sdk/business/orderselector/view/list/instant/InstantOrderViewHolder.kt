/*
 * Binds one order card in the instant order list, filling the price label and amount, an optional
 * price tag, info cards, a mark image, both addresses and the grab button. mPriceType chooses
 * between two text styles for the price label and amount. Each view lookup happens once in the
 * constructor, and bindData writes every view again on each call. The grab button carries the
 * adapter position as its tag, together with the listener passed in.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView

internal class InstantOrderViewHolder(view: View) : ItemViewHolder(view) {

    private val priceTypeView = view.findViewById<KfTextView>(R.id.priceTypeView)

    private val priceTagView = view.findViewById<KfTextView>(R.id.priceTag)

    private val headerTagView = view.findViewById<NetImageView>(R.id.trip_header_tag)

    private val priceView = view.findViewById<KfTextView>(R.id.priceView)

    private val grabButton = view.findViewById<OrderSelectorGrabButton>(R.id.grabBtn)

    private val infoLayout = view.findViewById<ViewGroup>(R.id.infoLayout)

    /**
     * The children of infoLayout at construction are the card slots, so at most that many cards
     * can be shown.
     */
    private val cardViews = infoLayout.children.toList()

    /**
     * For each slot, index 0 holds the title view and index 1 holds the value view, and bindData
     * depends on this order.
     */
    private val cardTextViews: List<List<KfTextView>> =
            cardViews.map {
                listOf(it.findViewById<KfTextView>(R.id.titleView),
                        it.findViewById<KfTextView>(R.id.valueView))
            }

    private val addressFromView = view.findViewById<KfTextView>(R.id.addressFromView)

    private val addressToView = view.findViewById<KfTextView>(R.id.addressToView)

    private var callback: InstantOrderItemListener? = null

    /**
     * Builds a solid rounded fill for the price tag, taking the corner radius from a dimension
     * resource.
     */
    private fun createBackground(color: Int): GradientDrawable {
        return GradientDrawable().apply {
            setColor(color)
            cornerRadius = FragmentHelper.getDimension(R.dimen.order_selector_bg_corner_radius)
        }
    }

    /**
     * Returns the order from the latest bindData, or null before the first bind.
     */
    fun getOrder(): BroadOrder? {
        return order
    }

    private var order: BroadOrder? = null

    override fun bindData(itemData: InstantOrderListAdapter.ListItem, position: Int, listener: View.OnClickListener) {
        order = itemData.data as BroadOrder
        priceTypeView.text = order?.mPriceInfo?.position1 ?: "一口价"
        // The fallbacks apply to each part on its own: position2 "12.50" with a null position3
        // gives priceTypeStr "12.50元".
        val priceStr = order?.mPriceInfo?.position2 ?: "0.00"
        val priceTypeStr = priceStr + (order?.mPriceInfo?.position3 ?: "元")
        // Price type 1 makes the label bold at 18sp and the amount plain at 12sp. Any other value
        // makes the label 14sp and the amount bold at 24sp, with the amount part passed to
        // scaleText at a factor of 0.55.
        if (order?.mPriceType == 1) {
            setTextStyle(priceTypeView, ContextCompat.getColor(priceTypeView.context, R.color.gray6), 18f, Typeface.DEFAULT_BOLD)
            setTextStyle(priceView, ContextCompat.getColor(priceView.context, R.color.orange11), 12f, null)
            priceView.text = priceTypeStr
        } else {
            setTextStyle(priceTypeView, ContextCompat.getColor(priceTypeView.context, R.color.blue1), 14f, null)
            setTextStyle(priceView, ContextCompat.getColor(priceView.context, R.color.gray6), 24f, Typeface.DEFAULT_BOLD)
            priceView.text = TextUtil.scaleText(priceTypeStr, priceStr, 0.55f)
        }
        // Only the first price tag is used. A null list, an empty list or empty text hides the
        // tag. If a tag color string cannot be used, the resource colors act as fallbacks.
        order?.priceTag?.getOrNull(0)
                ?.takeUnless { TextUtil.isEmpty(it.text) }
                ?.let {
                    priceTagView.apply {
                        text = it.text
                        background =
                                createBackground(
                                    FragmentHelper.parseColor(
                                        it.backgroundColor, FragmentHelper.getColor(R.color.brightened_orange11)))
                        setTextColor(FragmentHelper.parseColor(it.textColor, FragmentHelper.getColor(R.color.price_tag_text)))
                        visibility = View.VISIBLE
                    }
                }
                ?: kotlin.run { priceTagView.visibility = View.GONE }

        // When mCardsInfo is null every card is hidden.
        cardViews.forEachIndexed { index, view ->
            order?.mCardsInfo?.apply {
                // Slots past the size of the list are hidden, and list entries past the slot count
                // are ignored. For example, two entries and three slots show slots 0 and 1.
                if (index < size) {
                    view.visibility = View.VISIBLE
                    cardTextViews[index][0].text = get(index).position1
                    // The value joins position2 and position3, with the position2 part scaled at
                    // 0.6.
                    cardTextViews[index][1].text =
                        TextUtil.scaleText(this@apply[index].position2 + this@apply[index].position3,
                            this@apply[index].position2, 0.6f)
                } else {
                    view.visibility = View.GONE
                }
            } ?: run { view.visibility = View.GONE }
        }

        updateMark(order)
        addressFromView.text = order?.mFrom ?: ""
        addressToView.text = order?.mTo ?: ""
        grabButton.apply {
            // The position tag lets one listener shared by many rows tell which row's button was
            // clicked.
            setSessionId(order?.mOid)
            setTag(position)
            setOnClickListener(listener)
        }
    }

    // Applies text color, text size in sp and typeface in one go
    private fun setTextStyle(view: KfTextView, color: Int, size: Float, typeface: Typeface?) {
        view.setTextColor(color)
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
        // Every bind sets the color, size and typeface, so a style left from an earlier bind of
        // this view does not remain.
        view.typeface = typeface
    }

    fun setCallback(callback: InstantOrderItemListener?) {
        this.callback = callback
    }

    /**
     * The header tag is shown and its image loaded only when markImageUrl is non-empty; otherwise
     * the tag is hidden.
     */
    private fun updateMark(order: BroadOrder?) {
        if (!TextUtil.isEmpty(order?.markInfo?.markImageUrl)) {
            headerTagView.apply {
                visibility = View.VISIBLE
                loadImage(order?.markInfo?.markImageUrl)
            }
        } else {
            headerTagView.visibility = View.GONE
        }
    }
}
