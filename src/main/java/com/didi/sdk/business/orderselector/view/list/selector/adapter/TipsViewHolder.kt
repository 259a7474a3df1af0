/*
 * Binds the tip row: the item's data is read as a header tip, and its text is shown when present.
 */
package com.didi.sdk.business.orderselector.view.list.selector.adapter

import android.view.View
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse
import com.didi.sdk.business.orderselector.view.list.selector.OrderSelectorAdapter.AdapterItem
import com.didi.sdk.tools.widgets.KfTextView

/**
 * The self-select list's tip line (the valid-price notice above the orders).
 */
class TipsViewHolder(itemView: View) : BaseViewHolder<AdapterItem>(itemView) {
    private val tipsView = itemView.findViewById<KfTextView>(R.id.order_selector_tips_view)

    override fun bind(item: AdapterItem) {
        val tip = item.getData() as? SelectorOrderListResponse.HeaderTip
        val text = tip?.txt
        // A missing, wrongly typed or blank tip hides the whole row. The other branch sets VISIBLE
        // again because a recycled holder may have been hidden.
        if (text.isNullOrBlank()) {
            itemView.visibility = View.GONE
        } else {
            tipsView.text = text
            itemView.visibility = View.VISIBLE
        }
    }
}
