/*
 * Common base for the adapter's row holders. bindData receives the list item, its position and the
 * adapter as the click listener.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import android.view.View
import androidx.recyclerview.widget.RecyclerView

internal abstract class ItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    abstract fun bindData(
        itemData: InstantOrderListAdapter.ListItem,
        position: Int,
        listener: View.OnClickListener
    )
}
