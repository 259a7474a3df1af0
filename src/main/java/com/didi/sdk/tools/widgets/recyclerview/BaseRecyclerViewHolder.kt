package com.didi.sdk.tools.widgets.recyclerview

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** A row of a [BaseRecyclerAdapter]: finds its views once ([initView]) and binds an item. */
abstract class BaseRecyclerViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    @JvmField
    protected val mItemView: View = itemView

    /** The adapter's click listener, set before each bind. */
    @JvmField
    var mItemClickListener: View.OnClickListener? = null

    private var viewsFound = false

    internal fun ensureViews() {
        if (!viewsFound) {
            viewsFound = true
            initView(mItemView)
        }
    }

    open fun initView(itemView: View) {
    }

    abstract fun bindData(itemData: T, position: Int)

    fun setItemClickable(clickable: Boolean) {
        mItemView.isClickable = clickable
    }
}
