package com.didi.sdk.tools.widgets.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A list row bound to one item: adapters call [bind]; holders override it, or [bindData] when a
 * missing item is to be handled too.
 */
abstract class BaseViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    open fun bind(itemData: T, position: Int) {
        bindData(itemData, position)
    }

    open fun bindData(entity: T?, position: Int) {
    }
}
