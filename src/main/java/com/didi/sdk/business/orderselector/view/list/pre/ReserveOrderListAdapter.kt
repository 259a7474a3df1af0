/*
 * Flattens a reservation order list and its surrounding views (headers, a tips row, an empty view
 * and a footer) into one list of ListItem rows for a RecyclerView. Each row's view type is the
 * ordinal of its DataType, and createOrderViewHolder maps that ordinal back to a holder. Either
 * setOrders or setOrdersWithStriven rebuilds the rows and refreshes the whole list. Listeners are
 * stored through chained setters and attached to holders only while those holders are on screen.
 * Clicks are reported with the order's index in the source list rather than its adapter position.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder
import java.util.ArrayList
import java.util.LinkedList

/**
 * Each provider is invoked once when the rows are built and again when a holder is created. The
 * views it returns must therefore still be present at the same header index at both times.
 */
internal class ReserveOrderListAdapter(
    private val headerViewsProvider: (() -> List<View>?)? = null,
    private val footerViewProvider: (() -> View)? = null,
    private val emptyViewProvider: (() -> View)? = null,
    private val trTipsViewProvider: (() -> View)? = null,
    private val enabled: Boolean = true
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OnReserveOrderClickListener {

    /**
     * Reads clickListener at click time, so a listener set later still receives clicks. The
     * position the holder passes in is replaced with its current adapterPosition.
     */
    private class OrderClickForwarder(
        private val holder: ReserveOrderViewHolder2,
        private val adapter: ReserveOrderListAdapter
    ): OnReserveOrderDetailListener {
        override fun onItemDetail(view: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder) {
            adapter.clickListener?.onItemDetail(view, holder.adapterPosition, order)
        }
    }

    /**
     * For order rows, position is the order's index in the list handed to the setter and data is
     * the order itself. For header rows, position is the header slot.
     */
    internal class ListItem(val type: DataType, var position: Int = 0, var data: Any? = null)

    /**
     * View types are these ordinals, so reordering the constants changes the type numbers
     * RecyclerView sees.
     */
    internal enum class DataType {
        ORDER, STRIVEN_ORDER, STRIVEN_ORDERS, CONFIG_HEADER, SORT_HEADER, FOOTER, EMPTY_VIEW, TR_TIPS,
        FILTER_REMINDER_HEADER, FILTER_SEARCH_HEADER, FILTER_SORT_HEADER, SUBSCRIBE_ROUTE_LIST, TAG_SETTING
    }

    private var items: MutableList<ListItem> = ArrayList()
    private var actionListener: OnReserveOrderClickListener? = null
    private var clickListener: OnReserveOrderDetailListener? = null
    private var attachListener: OnReserveOrderCancelListener? = null
    /**
     * This one list is shared by every ReserveOrderViewHolder2 and ReserveOrderItemView this
     * adapter creates, and it lives until the adapter leaves its RecyclerView.
     */
    private val strivenTextViews = LinkedList<KfTextView>()

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createOrderViewHolder(parent, viewType)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindViewHolder(holder as BaseViewHolder<ListItem>, position)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        attachViewHolder(holder as BaseViewHolder<ListItem>)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        detachViewHolder(holder as BaseViewHolder<ListItem>)
    }

    /**
     * Builds up to three filter headers, then the tips row, then non-striven orders, then the
     * empty view and footer. If the header provider returns four views, only the first three
     * become rows.
     */
    fun setOrders(list: List<ReserveOrderListResponse.ReserveOrder>?) {
        OrderSelectorGrabButton.flush()
        items = ArrayList<ListItem>()
        headerViewsProvider?.invoke()?.takeIf { it.isNotEmpty() }?.run {
            for (index in indices) {
                val dataType = when (index) {
                    0 -> DataType.FILTER_REMINDER_HEADER
                    1 -> DataType.FILTER_SEARCH_HEADER
                    2 -> DataType.FILTER_SORT_HEADER
                    else -> null
                }
                dataType?.apply{
                    items.add(ListItem(dataType, index))
                }
            }
        }

        // Visibility is sampled only here. A later change to the tips view needs another setOrders
        // call to add or remove the row.
        trTipsViewProvider?.invoke()?.takeIf { it.visibility == View.VISIBLE }?.run {
            items.add(ListItem(DataType.TR_TIPS))
        }

        // Indices refer to the filtered list. For [A, S, B] with S striven, A gets position 0 and
        // B gets position 1, not 2.
        list?.filterNot { it is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder }
            ?.takeIf { it.isNotEmpty() }
            ?.run {
                for (index in indices) {
                    items.add(ListItem(DataType.ORDER, index, get(index)))
                }
            }
        // The empty row is added whenever a view is provided, even if orders were added above.
        if(emptyViewProvider?.invoke() != null) {
            items.add(ListItem(DataType.EMPTY_VIEW))
        }
        if(footerViewProvider?.invoke() != null) {
            items.add(ListItem(DataType.FOOTER))
        }

        notifyDataSetChanged()
    }

    /**
     * Row order is config header, subscribe routes, striven orders, sort header, tag setting,
     * tips, then regular orders, empty view and footer. Positions are indices in the unfiltered
     * list, so [A, S, B] gives S position 1 and B position 2.
     */
    fun setOrdersWithStriven(list: List<ReserveOrderListResponse.ReserveOrder>?) {
        OrderSelectorGrabButton.flush()
        items = ArrayList<ListItem>()
        var headers = headerViewsProvider?.invoke()
        // getOrNull lets a shorter or null header list simply skip the missing slots.
        if(headers?.getOrNull(0) != null) {
            items.add(ListItem(DataType.CONFIG_HEADER, 0))
        }
        if(headers?.getOrNull(1) != null) {
            items.add(ListItem(DataType.SUBSCRIBE_ROUTE_LIST, 1))
        }
        // Striven orders are listed above the sort header, the others below it
        list?.run {
            for (index in indices) {
                val order = get(index)
                if (order is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) {
                    // A striven order that has a next entry gets the grouped holder; otherwise it
                    // gets the single-item holder.
                    items.add(ListItem(
                        if(order.hasNext()) DataType.STRIVEN_ORDERS else DataType.STRIVEN_ORDER,
                        index, get(index)))
                }
            }
        }
        if(headers?.getOrNull(2) != null) {
            items.add(ListItem(DataType.SORT_HEADER, 2))
        }
        if(headers?.getOrNull(3) != null) {
            items.add(ListItem(DataType.TAG_SETTING, 3))
        }
        // Unlike setOrders, the tips row here appears only when the list is non-empty.
        list?.takeIf { it.isNotEmpty() }?.run {
            val tips = trTipsViewProvider?.invoke()
            if (tips != null && tips.visibility == View.VISIBLE) {
                items.add(ListItem(DataType.TR_TIPS))
            }
            for(index in indices){
                val order = get(index)
                if(order !is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder){
                    items.add(ListItem(DataType.ORDER, index, get(index)))
                }
            }
        }
        if(emptyViewProvider?.invoke() != null) {
            items.add(ListItem(DataType.EMPTY_VIEW))
        }
        if(footerViewProvider?.invoke() != null) {
            items.add(ListItem(DataType.FOOTER))
        }

        notifyDataSetChanged()
    }

    fun setOrderActionListener(listener: OnReserveOrderClickListener?): ReserveOrderListAdapter {
        actionListener = listener
        return this
    }

    fun setOrderAttachListener(listener: OnReserveOrderCancelListener?): ReserveOrderListAdapter {
        attachListener = listener
        return this
    }

    fun setOrderClickListener(listener: OnReserveOrderDetailListener?): ReserveOrderListAdapter {
        clickListener = listener
        return this
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    /**
     * Header and footer cases re-invoke the providers and use !!, so each provider must still
     * return a non-null view for any type built into items. The else branch throws for any ordinal
     * not listed.
     */
    private fun createOrderViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
        return when(viewType) {
            DataType.ORDER.ordinal -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.f_reserve_order_item_layout, parent, false)
                // enabled decides whether the order row shows its grab button.
                return ReserveOrderViewHolder2(view, strivenTextViews, showGrabButton = enabled)
                    .also {
                        it.setListener(OrderClickForwarder(it, this))
                    }
            }
            DataType.STRIVEN_ORDER.ordinal -> {
                return ReserveOrderItemView(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.f_reserve_order_item_residential_item_layout, parent, false),
                    strivenTextViews
                )
            }
            DataType.STRIVEN_ORDERS.ordinal -> {
                return ReserveGroupViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.f_reserve_order_item_residential_layout, parent, false))
            }
            DataType.CONFIG_HEADER.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![0])
            }
            DataType.SUBSCRIBE_ROUTE_LIST.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![1])
            }
            DataType.SORT_HEADER.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![2])
            }
            DataType.TAG_SETTING.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![3])
            }
            DataType.FILTER_REMINDER_HEADER.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![0])
            }
            DataType.FILTER_SEARCH_HEADER.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![1])
            }
            DataType.FILTER_SORT_HEADER.ordinal -> {
                return PlaceholderViewHolder(headerViewsProvider!!.invoke()!![2])
            }
            DataType.FOOTER.ordinal -> {
                return PlaceholderViewHolder(footerViewProvider!!.invoke())
            }
            DataType.EMPTY_VIEW.ordinal -> {
                return PlaceholderViewHolder(emptyViewProvider!!.invoke())
            }
            DataType.TR_TIPS.ordinal -> {
                return EmptyOrderViewHolder(trTipsViewProvider!!.invoke())
            }
            else -> throw IllegalArgumentException()
        }
    }

    private fun bindViewHolder(holder: BaseViewHolder<ListItem>, position: Int) {
        holder.bind(items[position], position)
    }

    /**
     * Fires attachListener every time a holder comes on screen, not only on first bind, and routes
     * its clicks back to this adapter.
     */
    private fun attachViewHolder(holder: BaseViewHolder<ListItem>) {
        super.onViewAttachedToWindow(holder)
        if(holder is ReserveOrderViewHolder) {
            attachListener?.onItemCancel(holder.itemView, holder.itemType, holder.data)
            holder.setListener(this)
        } else if(holder is ReserveGroupViewHolder) {
            // The !! calls require the group holder to have been bound before it is attached.
            attachListener?.onItemCancel(
                holder.itemView, holder.itemPosition!!, holder.order!!
            )
            holder.setItemClickListener(this)
        }
    }

    /**
     * Clearing the listeners stops off-screen holders from delivering clicks through the adapter.
     */
    private fun detachViewHolder(holder: BaseViewHolder<ListItem>) {
        if (holder is ReserveOrderViewHolder) {
            holder.setListener(null)
        } else if (holder is ReserveGroupViewHolder) {
            holder.setItemClickListener(null)
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Converts the adapter position into the source-list index. With three filter headers and a
     * tips row in setOrders, adapter position 4 maps to items[4].position 0, the first order.
     */
    override fun onItemClick(view: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder) {
        actionListener?.onItemClick(view, items[position].position, order)
    }

    /**
     * Clearing releases the shared text views once no RecyclerView uses this adapter.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        strivenTextViews.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
