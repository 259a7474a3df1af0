package com.didi.sdk.tools.widgets.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter

/**
 * A list adapter (for grid and list views) over a list of items: subclasses make the holders, this
 * one keeps the items, reuses a row's holder and binds it.
 */
abstract class BaseRvAdapter<T> : BaseAdapter() {
    private val items = ArrayList<T>()

    fun update(list: List<T>?) {
        items.clear()
        if (list != null) items.addAll(list)
        notifyDataSetChanged()
    }

    abstract fun createViewHolder(viewType: Int, parent: ViewGroup?): BaseViewHolder<T>

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        @Suppress("UNCHECKED_CAST")
        val holder = convertView?.tag as? BaseViewHolder<T>
            ?: createViewHolder(getItemViewType(position), parent).also {
                it.itemView.tag = it
                it.initViews(it.itemView)
            }
        holder.bind(items[position])
        return holder.itemView
    }
}
