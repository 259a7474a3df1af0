/*
 * Binds an AdapterItem holding a SelectorOrder into one order card: head mark image, one of three
 * price headers with its price tag, grab button, a set of card info slots, addresses and a tag
 * flow. Views are looked up once at construction, and bind sets the visibility and content of each
 * part for the current order because holders are reused across rows. setPriceTags styles a
 * header's tag view from the order's first PriceTag. setOnGrabClickListener hands grab taps to the
 * owner, and the button's tag holds the row position.
 */
package com.didi.sdk.business.orderselector.view.list.selector.adapter

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import androidx.core.view.children
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse
import com.didi.sdk.business.orderselector.view.list.selector.OrderSelectorAdapter.AdapterItem
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.foundation.tools.dp
import com.didi.sdk.foundation.tools.parseColorOrDefault
import com.didi.sdk.foundation.tools.updateCorners
import com.didi.sdk.tools.utils.TextHelper
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import com.didi.sdk.tools.widgets.tag.TagFlowLayout

class OrderCardHolder(itemView: View) : BaseViewHolder<AdapterItem>(itemView) {
    companion object

    private val headTagImage = itemView.findViewById<NetImageView>(R.id.niv_head_tag)
    private val topSpace = itemView.findViewById<View>(R.id.v_space_top)

    private val discountPriceHeader = itemView.findViewById<View>(R.id.il_discount_price_header)
    private val discountPrice1 = itemView.findViewById<KfTextView>(R.id.tv_discount_price_pos1)
    private val discountPrice2 = itemView.findViewById<KfTextView>(R.id.tv_discount_price_pos2)
    private val discountPrice3 = itemView.findViewById<KfTextView>(R.id.tv_discount_price_pos3)
    private val discountPriceTag = itemView.findViewById<KfTextView>(R.id.tv_discount_price_tag)

    private val realPriceHeader = itemView.findViewById<View>(R.id.il_real_price_header)
    private val realPrice1 = itemView.findViewById<KfTextView>(R.id.tv_real_price_pos1)
    private val realPriceTag = itemView.findViewById<KfTextView>(R.id.tv_real_price_tag)

    private val fixedPriceHeader = itemView.findViewById<View>(R.id.il_fixed_price_header)
    private val fixedPrice1 = itemView.findViewById<KfTextView>(R.id.tv_fixed_price_pos1)
    private val fixedPrice2 = itemView.findViewById<KfTextView>(R.id.tv_fixed_price_pos2)
    private val fixedPrice3 = itemView.findViewById<KfTextView>(R.id.tv_fixed_price_pos3)
    private val fixedPriceTag = itemView.findViewById<KfTextView>(R.id.tv_fixed_price_tag)

    private val grabButton = itemView.findViewById<OrderSelectorGrabButton>(R.id.osgbtn_grab_button)

    private val cardInfoLayout = itemView.findViewById<ViewGroup>(R.id.ll_card_info)
    /**
     * Each direct child of the card info layout is one slot; cardTextViews holds each slot's
     * tv_pos1 and tv_pos2 views in the same order, so both lists share indices.
     */
    private val cardViews = cardInfoLayout.children.toList()
    private val cardTextViews = cardViews.map {
        listOf(
            it.findViewById<KfTextView>(R.id.tv_pos1),
            it.findViewById<KfTextView>(R.id.tv_pos2),
        )
    }

    private val addressFrom = itemView.findViewById<KfTextView>(R.id.tv_address_from)
    private val addressTo = itemView.findViewById<KfTextView>(R.id.tv_address_to)

    private val priceTagFlow = itemView.findViewById<TagFlowLayout>(R.id.tfl_price_tag_flow)

    override fun bind(item: AdapterItem) {
        // Items whose data is not a SelectorOrder are left untouched and keep what the holder
        // showed before.
        val order = item.getData() as? SelectorOrderListResponse.SelectorOrder ?: return

        // With a mark image URL, the image replaces the top spacer; without one, the spacer is
        // shown instead.
        order.markInfo?.markImageUrl?.let { imageUrl ->
            headTagImage.visibility = View.VISIBLE
            headTagImage.loadImage(imageUrl)
            topSpace.visibility = View.GONE
        } ?: run {
            headTagImage.visibility = View.GONE
            topSpace.visibility = View.VISIBLE
        }

        // Only one of the three price headers is shown, depending on the order's pricing
        when {
            // isLevel104Type is checked first, so an order that is also fixed price gets the
            // discount header; the real-price header fills only position1, while the other two
            // headers fill three positions.
            order.isLevel104Type() -> {
                discountPriceHeader.visibility = View.VISIBLE
                realPriceHeader.visibility = View.GONE
                fixedPriceHeader.visibility = View.GONE

                discountPrice1.text = order.mPriceInfo?.position1
                discountPrice2.text = order.mPriceInfo?.position2
                discountPrice3.text = order.mPriceInfo?.position3

                setPriceTags(discountPriceTag, order.priceTag)
            }
            order.isFixedPrice() -> {
                discountPriceHeader.visibility = View.GONE
                realPriceHeader.visibility = View.VISIBLE
                fixedPriceHeader.visibility = View.GONE

                realPrice1.text = order.mPriceInfo?.position1

                setPriceTags(realPriceTag, order.priceTag)
            }
            else -> {
                discountPriceHeader.visibility = View.GONE
                realPriceHeader.visibility = View.GONE
                fixedPriceHeader.visibility = View.VISIBLE

                fixedPrice1.text = order.mPriceInfo?.position1
                fixedPrice2.text = order.mPriceInfo?.position2
                fixedPrice3.text = order.mPriceInfo?.position3

                setPriceTags(fixedPriceTag, order.priceTag)
            }
        }

        grabButton.setSessionId(order.mOid)
        // Text is set only when the order has some; otherwise the button keeps its current text.
        order.selectorGrabButton?.optText()?.let { grabButton.setText(it) }
        val bgColor = order.selectorGrabButton?.optBackgroundColors()
        // A new drawable with 6 dp corners is built on every bind from the order's background
        // colors.
        grabButton.background = GradientDrawable().updateCorners(
            bgColor?.toList(),
            topLeft = 6.dp,
            topRight = 6.dp,
            bottomLeft = 6.dp,
            bottomRight = 6.dp,
        )
        // The button carries the row's adapter position as of this bind.
        grabButton.tag = adapterPosition

        // Card slots beyond the available card info are hidden; without card info all are hidden
        for (viewIndex in cardViews.indices) {
            // Example: with three slots and two card entries, slots 0 and 1 are filled and slot 2
            // is hidden.
            order.mCardsInfo?.let {
                if (viewIndex < it.size) {
                    cardViews[viewIndex].visibility = View.VISIBLE
                    cardTextViews[viewIndex][0].text = it[viewIndex].position1
                    // The second line joins position2 and position3, so "A" and "12" give "A12";
                    // TextHelper gets that string, position2 and a factor of 0.6.
                    val target = "${it[viewIndex].position2}${it[viewIndex].position3}"
                    cardTextViews[viewIndex][1].text =
                        TextHelper.scaleAfterSymbolOrPlain(target, it[viewIndex].position2, 0.6f)
                } else {
                    cardViews[viewIndex].visibility = View.GONE
                }
            } ?: run {
                cardViews[viewIndex].visibility = View.GONE
            }
        }

        // Null addresses become empty text so no address from a previous order remains.
        addressFrom.text = order.mFrom ?: ""
        addressTo.text = order.mTo ?: ""

        // A copy of tagList is passed; a null list is passed as null.
        priceTagFlow.setTags(order.tagList?.toMutableList())
    }

    /**
     * Passing null removes the click handling.
     */
    fun setOnGrabClickListener(listener: View.OnClickListener?) {
        grabButton.setOnClickListener(listener)
    }

    /**
     * Only the first PriceTag counts: it is shown when its text is non-empty, and otherwise the
     * view is hidden even if later tags have text. An empty background color falls back to the app
     * theme color, and textColor is parsed with a resource color as its default.
     */
    private fun setPriceTags(view: KfTextView, priceTags: List<BroadOrder.PriceTag>?) {
        priceTags?.getOrNull(0)?.takeIf { !TextHelper.isEmpty(it.text) }?.let {
            view.text = it.text
            val bgColor =
                if (TextHelper.isEmpty(it.backgroundColor)) AppInfoService.getInstance().getThemeColorHex()
                else it.backgroundColor
            view.background = GradientDrawable().updateCorners(
                listOf(bgColor),
                topLeft = 10.dp,
                topRight = 10.dp,
                bottomLeft = 10.dp,
                bottomRight = 10.dp,
            )
            view.setTextColor(it.textColor.parseColorOrDefault(2131100037))
            view.visibility = View.VISIBLE
        } ?: run {
            view.visibility = View.GONE
        }
    }
}
