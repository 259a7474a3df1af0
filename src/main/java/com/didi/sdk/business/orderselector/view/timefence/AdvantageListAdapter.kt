/*
 * Supplies the advantage grid with its cells: each view holder inflates the advantage-item layout
 * and wraps it in AdvantageItemViewHolder, while TimeFenceInterceptFragment hands the item list
 * over through update.
 */
package com.didi.sdk.business.orderselector.view.timefence

import android.view.LayoutInflater
import android.view.ViewGroup
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.tools.widgets.adapter.BaseRvAdapter
import com.didi.sdk.tools.widgets.adapter.BaseViewHolder

class AdvantageListAdapter : BaseRvAdapter<OrderSelectorDisableInfo.AdvantageInfo.Item>() {
    override fun createViewHolder(
        viewType: Int, parent: ViewGroup?
    ): BaseViewHolder<OrderSelectorDisableInfo.AdvantageInfo.Item> {
        // parent may be null here, so the context may be too; attachToRoot is false, which leaves
        // attaching the cell to the caller.
        val rootView = LayoutInflater.from(parent?.context).inflate(
            R.layout.li_safe_interecpt_advantage_list_item,
            parent, false
        )
        return AdvantageItemViewHolder(rootView)
    }
}
