/*
 * Generic RecyclerView holder whose bind does nothing until a subclass overrides it for its own
 * item type.
 */
package com.didi.sdk.business.orderselector.view.list.selector.adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

open class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(item: T) {
    }

}
