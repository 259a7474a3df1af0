/*
 * Row holder hosting a horizontal FilterAdapter list of SortOption tags taken from an AdapterItem.
 * The first bind creates the adapter and later binds refill that same adapter through updateData.
 */
package com.didi.sdk.business.orderselector.view.list.selector.adapter

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse.SortOption
import com.didi.sdk.business.orderselector.view.list.selector.OrderSelectorAdapter.AdapterItem

class FilterListHolder(itemView: View) : BaseViewHolder<AdapterItem>(itemView) {
    private val recyclerView = itemView.findViewById<RecyclerView>(R.id.selector_filter_list)

    private var adapter: FilterAdapter? = null

    init {
        recyclerView.layoutManager =
            LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    override fun bind(item: AdapterItem) {
        // Data that is not a list falls back to an empty list, giving an empty filter row.
        val data = item.getData() as? MutableList<SortOption> ?: mutableListOf()
        if (adapter == null) {
            adapter = FilterAdapter(data).also {
                recyclerView.adapter = it
            }
        } else {
            adapter?.apply {
                updateData(data)
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Takes effect only once bind has created the adapter; calls made before the first bind are
     * dropped.
     */
    fun setOnItemSelectedListener(listener: FilterAdapter.OnItemSelectedListener) {
        adapter?.setOnItemSelectedListener(listener)
    }
}
