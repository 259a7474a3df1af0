/*
 * Binds one reserve order row on top of ReserveOrderViewHolder. When the order is a
 * StrivedReserveOrder, it first sets up the "view more" link, the recommendation link and the
 * bonus price tip, then copies statusText into textStatus and clears labelParsed, and only then
 * passes the order to the base bindOrder. A plain ReserveOrder skips these steps and goes straight
 * to the base binding. The more link keeps its jump URL in the view's tag, and onClick reads that
 * tag back to open the page and record a tracking event.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.orderselector.OrderSelectorTracking
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.MoreEntrance
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder.RecommendInfo
import com.didi.sdk.foundation.tools.FragmentHelper
import com.didi.sdk.tools.utils.SpannableUtils
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.NetImageView
import java.util.LinkedList

/**
 * View holder for single item of reserve order list.
 */
internal class ReserveOrderItemView(view: View, tvAreaPool: LinkedList<KfTextView>?) :
    ReserveOrderViewHolder(view, tvAreaPool), View.OnClickListener {
    /**
     * "View more order" view.
     * @see bindMoreAction
     */
    private val moreView = view.findViewById<KfTextView>(R.id.moreView)
    /**
     * Recommendation link layout.
     */
    private val recommendLayout = view.findViewById<View>(R.id.recommend_layout)
    /**
     * Recommendation link text view.
     */
    private val recommendView = view.findViewById<KfTextView>(R.id.recommend_text)
    /**
     * Recommendation link icon view.
     */
    private val recommendIconView = view.findViewById<NetImageView>(R.id.recommend_icon)
    /**
     * Placeholder for layout without bottom recommendation link.
     */
    private val bottomPlaceholderView = view.findViewById<View>(R.id.bottom_placeholder)

    /**
     * Tip shown beside the price.
     */
    private val priceTipView: KfTextView = view.findViewById(R.id.price_tip)

    /**
     * Layout for price.
     */
    private val priceContainer: ConstraintLayout = view.findViewById(R.id.price_view_container)

    /**
     * Bind data to view for single item.
     */
    override fun bindOrder(order: ReserveOrder, adapterIndex: Int, groupIndex: Int): ReserveOrder {
        (order as? StrivedReserveOrder)?.let {
            // These strived-only steps run before super.bindOrder, so textStatus and labelParsed
            // already hold their new values when the base binding runs.
            bindMoreAction(it.moreEntrance)
            bindRecommendInfo(it.recommendInfo)
            bindTitle(order)
            it.textStatus = it.statusText
            it.labelParsed = null
        }
        super.bindOrder(order, adapterIndex, groupIndex)
        return order
    }

    /**
     * This is the left edge of the price container in its parent. Before the view has been laid
     * out, Android reports 0 here.
     */
    override val priceLeft: Int
        get() {
        return priceContainer.left
    }

    /**
     * Show "View more order" view.
     */
    private fun bindMoreAction(action: MoreEntrance?) {
        // The link is shown only when both text and jumpUrl are non-blank. If either one is blank
        // or the entry is null, the link is hidden and gets no new tag.
        if (action == null || SpannableUtils.isBlankText(action.text) ||
            SpannableUtils.isBlankText(action.jumpUrl)) {
            moreView.visibility = View.GONE
        } else {
            moreView.text = action.text
            // The URL travels in the view tag, and onClick casts it back to String.
            moreView.tag = action.jumpUrl
            moreView.setOnClickListener(this)
            moreView.visibility = View.VISIBLE
        }
    }

    /**
     * Show or hide the recommendation link.
     */
    private fun bindRecommendInfo(recommendInfo: RecommendInfo?) {
        // When there is text, the recommendation layout shows and the bottom placeholder hides;
        // otherwise it is the reverse. Either way, exactly one of the two is visible after this
        // call.
        if (recommendInfo != null && recommendInfo.hasText()) {
            recommendView.text = recommendInfo.text

            recommendInfo.iconUrl.let {
                var url: String? = it
                // A blank icon URL is treated the same as null, so the icon view is hidden instead
                // of being asked to load it.
                if (SpannableUtils.isBlankText(url)) {
                    url = null
                }
                url?.let { u ->
                    recommendIconView.visibility = View.VISIBLE
                    recommendIconView.setImageUrl(u)
                } ?: run {
                    recommendIconView.visibility = View.GONE
                }

                recommendLayout.visibility = View.VISIBLE
                bottomPlaceholderView.visibility = View.GONE
            }
        } else {
            recommendLayout.visibility = View.GONE
            bottomPlaceholderView.visibility = View.VISIBLE
        }
    }

    /**
     * Show the bonus tip beside the price; it stays visible only for bonus type 1.
     */
    private fun bindTitle(order: ReserveOrder): ReserveOrder {
        // The callback forces the tip to GONE unless bonusType is 1. A null bonusType becomes -1
        // here, so it also hides the tip.
        FragmentHelper.setTextWithVisibility(priceTipView, order.bonusTxt) { v ->
            if ((order.bonusType ?: -1) != 1) {
                v.visibility = View.GONE
            }
        }
        return order
    }

    override fun onClick(v: View?) {
        // Only clicks on the more view do anything. The tag cast relies on bindMoreAction having
        // stored a URL when it made the view visible and clickable.
        if (v != null && v.id == R.id.moreView) {
            WebNavigator.getInstance().openUrl(v.context, v.tag as String)
            OrderSelectorTracking.tracker.trackViewMore()
        }
    }
}
