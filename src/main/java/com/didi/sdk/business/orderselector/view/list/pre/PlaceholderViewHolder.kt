/*
 * Holds a reserve order list row whose binding does nothing, so the inflated layout is shown as it
 * is.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder

internal class PlaceholderViewHolder(view: View): BaseViewHolder<ReserveOrderListAdapter.ListItem> (view) {
    override fun bindData(entity: ReserveOrderListAdapter.ListItem?, position: Int) {
    }
}
