/*
 * Holds a row view for the reserve order list; binding does nothing, so the row keeps its inflated
 * layout.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder

internal class EmptyOrderViewHolder(view: View): BaseViewHolder<ReserveOrderListAdapter.ListItem> (view) {

    override fun bindData(entity: ReserveOrderListAdapter.ListItem?, position: Int) {
    }
}
