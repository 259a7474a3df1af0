/*
 * Feeds a RecyclerView with rows whose kind comes from each AdapterItem's type. setItems replaces
 * the whole list. Binding registers this adapter as the click or selection listener on filter,
 * card and footer holders, and onClick and onItemSelected turn those events into
 * OnItemActionListener calls. Card holders lose their grab listener on detach and get it back on
 * attach. Each attach also reports the card through onItemLongClick. Until setListener is called,
 * every event is dropped.
 */
package com.didi.sdk.business.orderselector.view.list.selector

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.model.SelectorOrderListResponse
import com.didi.sdk.business.orderselector.view.list.selector.adapter.BaseViewHolder
import com.didi.sdk.business.orderselector.view.list.selector.adapter.FilterAdapter
import com.didi.sdk.business.orderselector.view.list.selector.adapter.FilterListHolder
import com.didi.sdk.business.orderselector.view.list.selector.adapter.MoreViewHolder
import com.didi.sdk.business.orderselector.view.list.selector.adapter.OrderCardHolder
import com.didi.sdk.business.orderselector.view.list.selector.adapter.TipsViewHolder
import com.didi.sdk.foundation.tools.FragmentHelper

class OrderSelectorAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
    View.OnClickListener, FilterAdapter.OnItemSelectedListener {
    private var listener: OnItemActionListener? = null
    /**
     * RecyclerView positions index straight into this list.
     */
    private val items = mutableListOf<AdapterItem>()

    /**
     * The unchecked cast holds because createHolder only returns BaseViewHolder subclasses.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        bindItem(holder as BaseViewHolder<AdapterItem>, position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        createHolder(parent, viewType)

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) =
        handleDetached(holder as BaseViewHolder<AdapterItem>)

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) =
        handleAttached(holder as BaseViewHolder<AdapterItem>)

    fun setListener(listener: OnItemActionListener) {
        this.listener = listener
    }

    fun setItems(data: List<AdapterItem>) {
        items.clear()
        items.addAll(data)
        // Full refresh with no diffing, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.order_card_root -> {
                // Expects the card root's tag to be an Int index into items, and the item at that
                // index must carry a BroadOrder.
                val index = v.tag as Int
                this.listener?.onItemClick(v, index, items[index].getData() as BroadOrder)
            }

            // Taps on the filter section title are reported as header clicks.
            R.id.filter_section_title -> this.listener?.onHeaderClick()
        }
    }

    // View types: 0 filter bar, 1 tips, 2 order card, 3 list footer
    fun createHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<AdapterItem> {
        // Any type outside 0 to 3 throws, so every AdapterItem type must be one of these.
        return when (viewType) {
            0 -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.broad_order_selector_list_filter_item, parent, false)
                FilterListHolder(view)
            }

            1 -> {
                val view: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.broad_order_selector_tips_view, parent, false)
                // Tips rows are given full-width, wrap-content params and padding from dimension
                // resources, replacing what the inflated layout set.
                val layoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                view.setPadding(FragmentHelper.getDimen(R.dimen.broad_space_24), FragmentHelper.getDimen(R.dimen.broad_space_6),
                    FragmentHelper.getDimen(R.dimen.broad_space_24), FragmentHelper.getDimen(R.dimen.broad_space_21))
                view.layoutParams = layoutParam
                view.visibility = View.VISIBLE
                TipsViewHolder(view)
            }

            2 -> {
                val view: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.broad_order_selector_order_item, parent, false)
                OrderCardHolder(view)
            }

            3 -> {
                val view: View =
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.broad_order_list_more_view, parent, false)
                MoreViewHolder(view)
            }

            else -> throw IllegalStateException("Unknown item")
        }
    }

    override fun getItemCount(): Int = items.size
    /**
     * The type comes straight from the item, so it must match a case in createHolder.
     */
    override fun getItemViewType(position: Int): Int = items[position].getType()

    fun bindItem(holder: BaseViewHolder<AdapterItem>, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                holder.bind(items[position])
                (holder as FilterListHolder).setOnItemSelectedListener(this)
            }

            1 -> {
                holder.bind(items[position])
            }

            2 -> {
                holder.bind(items[position])
                (holder as OrderCardHolder).setOnGrabClickListener(this)
            }

            // Footer rows are never bound to an item; only the more-click listener is attached.
            3 -> {
                (holder as MoreViewHolder).setOnMoreClickListener(this)
            }
        }
    }

    /**
     * Relays sort option toggles from the filter bar holder to the outer listener.
     */
    override fun onItemSelected(selected: SelectorOrderListResponse.SortOption, isSelected: Boolean) {
        listener?.onOrderSelected(selected, isSelected)
    }

    fun handleAttached(holder: BaseViewHolder<AdapterItem>) {
        super.onViewAttachedToWindow(holder)
        if (holder is OrderCardHolder) {
            holder.setOnGrabClickListener(this)
            // Every attach of a card is reported here; the safe cast passes null when the item's
            // data is not a BroadOrder.
            this.listener?.onItemLongClick(
                holder.itemView,
                holder.adapterPosition,
                items[holder.adapterPosition].getData() as? BroadOrder
            )
        }
    }

    fun handleDetached(holder: BaseViewHolder<AdapterItem>) {
        if (holder is OrderCardHolder) {
            // Cleared before the super call and set again in handleAttached when the card returns
            // to the window.
            holder.setOnGrabClickListener(null)
        }
        super.onViewDetachedFromWindow(holder)
    }

    interface OnItemActionListener {
        fun onHeaderClick()
        fun onItemClick(itemView: View, index: Int, selectItem: BroadOrder)
        fun onItemLongClick(itemView: View, index: Int, selectItem: BroadOrder?)
        fun onOrderSelected(option: SelectorOrderListResponse.SortOption, selected: Boolean)
    }

    /**
     * Row descriptor: type picks the view type and holder, data is cast per type (BroadOrder for
     * cards), and state is never read in this adapter.
     */
    class AdapterItem(private val type: Int, var state: Int = 0, private val data: Any? = null) {
        fun getType() =  type

        fun getData() = data
    }
}
