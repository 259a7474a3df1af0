/*
 * Binds the tips row of the instant order list, showing the item's text when it has one and hiding
 * the whole row otherwise.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.View
import com.didi.sdk.business.orderselector.model.InstantOrderListResponse
import com.didi.sdk.tools.utils.TextUtil
import com.didi.sdk.tools.widgets.KfTextView

internal class InstantOrderTipsViewHolder(private val view: View) : ItemViewHolder(view) {

    private val tipsView = view.findViewById<KfTextView>(R.id.order_selector_tips_view)

    override fun bindData(itemData: InstantOrderListAdapter.ListItem, position: Int, listener: View.OnClickListener) {
        // The cast allows null, so null data gives an empty text and hides the row; data of any
        // other type throws a ClassCastException.
        val info = itemData.data as InstantOrderListResponse.ExtraInfo.EffectiveRightInfo?
        if (TextUtil.isEmpty(info?.txt)) {
            view.visibility = View.GONE
        } else {
            tipsView.text = info?.txt
            view.visibility = View.VISIBLE
        }
    }
}
