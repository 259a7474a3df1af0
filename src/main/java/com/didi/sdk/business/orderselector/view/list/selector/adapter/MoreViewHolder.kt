/*
 * Holder for a row with one text view: it keeps the inherited empty bind and only lets callers
 * attach a click listener to that text.
 */
package com.didi.sdk.business.orderselector.view.list.selector.adapter

import android.view.View
import com.didi.sdk.business.orderselector.view.list.selector.OrderSelectorAdapter.AdapterItem
import com.didi.sdk.tools.widgets.KfTextView

class MoreViewHolder(itemView: View) : BaseViewHolder<AdapterItem>(itemView) {
    private val moreText = itemView.findViewById<KfTextView>(R.id.order_selector_more_textview)

    fun setOnMoreClickListener(listener: View.OnClickListener) {
        moreText.setOnClickListener(listener)
    }
}
