/*
 * Turns reserve orders into a flat list of typed rows for a RecyclerView, placing them among
 * header, tips, empty and footer views that callers supply through providers. Each of the two set
 * methods rebuilds the row list in its own order and then refreshes the whole list. A row's view
 * type is its enum ordinal, and onCreateViewHolder maps that back to a provider view or an
 * inflated order layout. Click listeners are attached to order holders when they attach to the
 * window and removed when they detach, and row clicks are mapped back to item positions. A shared
 * text view pool is passed to order holders and cleared when the adapter leaves the RecyclerView.
 */
package com.zenvinia.driver.orderselector.view.list.pre

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.zenvinia.driver.pages.base.BaseViewHolder
import java.util.LinkedList

/**
 * The providers are called again in onCreateViewHolder, so they must keep returning views at the
 * same indices they had when the rows were built.
 */
class ReserveOrderListAdapter @JvmOverloads constructor(
    private var headerViewsProvider: (() -> List<View>?)? = null,
    private var footerViewProvider: (() -> View?)? = null,
    private var emptyViewProvider: (() -> View?)? = null,
    private var tipsViewProvider: (() -> View?)? = null,
    private val grabEnabled: Boolean = true
) : RecyclerView.Adapter<BaseViewHolder<ReserveOrderListAdapter.ListItem>>(), OrderClickListener {

    enum class DataType {
        ORDER, STRIVEN_ORDER, STRIVEN_ORDERS, CONFIG_HEADER, SORT_HEADER, FOOTER, EMPTY_VIEW, TR_TIPS,
        FILTER_REMINDER_HEADER, FILTER_SEARCH_HEADER, FILTER_SORT_HEADER, SUBSCRIBE_ROUTE_LIST, TAG_SETTING
    }

    /**
     * Position is the index of the header slot or order that the row was built from, not the row's
     * place in the adapter.
     */
    class ListItem(val type: DataType, val position: Int = 0, val payload: Any? = null)

    private var clickListener: OrderClickListener? = null

    private var attachListener: ItemAttachListener? = null

    private var orderCallback: OrderActionListener? = null

    /**
     * Both set methods replace this list outright, so rows are never merged or diffed.
     */
    private var items = arrayListOf<ListItem>()

    /**
     * Text views are shared through this pool by the order holders this adapter creates.
     */
    private val textViewPool = LinkedList<KfTextView>()

    fun setOrdersExcludingStriven(orders: List<ReserveOrderListResponse.ReserveOrder>?) {
        OrderSelectorGrabButton.ResetHelper.reset()

        val list = arrayListOf<ListItem>()
        // Points items at the new list while it is still being built, so anything that reads the
        // adapter during the provider calls sees only the rows added so far.
        items = list

        headerViewsProvider?.invoke()?.let {
            if (it.isNotEmpty()) {
                it.forEachIndexed { index, _ ->
                    val dataType = when (index) {
                        0 -> DataType.FILTER_REMINDER_HEADER
                        1 -> DataType.FILTER_SEARCH_HEADER
                        2 -> DataType.FILTER_SORT_HEADER
                        else -> null
                    }

                    if (dataType != null) {
                        list.add(ListItem(dataType, index))
                    }
                }
            }
        }

        tipsViewProvider?.invoke()?.let {
            if (it.visibility == View.VISIBLE) {
                list.add(ListItem(DataType.TR_TIPS))
            }
        }

        orders?.let {
            // The index counts only the orders kept, so for [striven, A, B] A gets 0 and B gets 1.
            var index = 0
            it.filter { order ->
                order !is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder
            }.forEach { order ->
                list.add(ListItem(DataType.ORDER, index++, order))
            }
        }

        // An empty-view row is added whenever the provider gives a view, whatever the number of
        // orders.
        emptyViewProvider?.invoke()?.let {
            list.add(ListItem(DataType.EMPTY_VIEW))
        }

        footerViewProvider?.invoke()?.let {
            list.add(ListItem(DataType.FOOTER))
        }

        items = list
        notifyDataSetChanged()
    }

    fun setOrdersWithStriven(orders: List<ReserveOrderListResponse.ReserveOrder>?) {
        OrderSelectorGrabButton.ResetHelper.reset()

        val list = arrayListOf<ListItem>()
        items = list

        val headerViews = headerViewsProvider?.invoke()

        // Header slots keep fixed indices: 0 and 1 come before the striven orders, and 2 and 3
        // come after them.
        if (headerViews?.getOrNull(0) != null) {
            list.add(ListItem(DataType.CONFIG_HEADER, 0))
        }

        if (headerViews?.getOrNull(1) != null) {
            list.add(ListItem(DataType.SUBSCRIBE_ROUTE_LIST, 1))
        }

        // Here the index is the order's place in the full list, so for [S, A] S keeps 0 and A
        // keeps 1; hasNext chooses the multi-order row type.
        orders?.forEachIndexed { index, order ->
            if (order is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) {
                list.add(
                    ListItem(
                        if (order.hasNext()) DataType.STRIVEN_ORDERS else DataType.STRIVEN_ORDER,
                        index,
                        order
                    )
                )
            }
        }

        if (headerViews?.getOrNull(2) != null) {
            list.add(ListItem(DataType.SORT_HEADER, 2))
        }

        if (headerViews?.getOrNull(3) != null) {
            list.add(ListItem(DataType.TAG_SETTING, 3))
        }

        // With null or no orders, neither the tips row nor any order rows are added.
        if (!orders.isNullOrEmpty()) {
            tipsViewProvider?.invoke()?.let {
                if (it.visibility == View.VISIBLE) {
                    list.add(ListItem(DataType.TR_TIPS))
                }
            }

            orders.forEachIndexed { index, order ->
                if (order !is ReserveOrderListResponse.StrivedOrderInfo.StrivedReserveOrder) {
                    list.add(ListItem(DataType.ORDER, index, order))
                }
            }
        }

        emptyViewProvider?.invoke()?.let {
            list.add(ListItem(DataType.EMPTY_VIEW))
        }

        footerViewProvider?.invoke()?.let {
            list.add(ListItem(DataType.FOOTER))
        }

        items = list
        notifyDataSetChanged()
    }

    fun setClickListener(listener: OrderClickListener?): ReserveOrderListAdapter {
        clickListener = listener
        return this
    }

    fun setAttachListener(listener: ItemAttachListener?): ReserveOrderListAdapter {
        attachListener = listener
        return this
    }

    fun setOrderCallback(callback: OrderActionListener?): ReserveOrderListAdapter {
        orderCallback = callback
        return this
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The ordinal is unique for each enum constant, so onCreateViewHolder can switch on it
     * directly.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
        return when (viewType) {
            // These branches assume the provider still returns a list long enough for the index;
            // otherwise the !! or the index lookup throws.
            DataType.CONFIG_HEADER.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![0])
            DataType.SUBSCRIBE_ROUTE_LIST.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![1])
            DataType.SORT_HEADER.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![2])
            DataType.TAG_SETTING.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![3])
            DataType.FILTER_REMINDER_HEADER.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![0])
            DataType.FILTER_SEARCH_HEADER.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![1])
            DataType.FILTER_SORT_HEADER.ordinal -> BaseViewHolder<ListItem>(headerViewsProvider!!.invoke()!![2])
            DataType.FOOTER.ordinal -> BaseViewHolder<ListItem>(footerViewProvider!!.invoke()!!)
            DataType.EMPTY_VIEW.ordinal -> BaseViewHolder<ListItem>(emptyViewProvider!!.invoke()!!)
            DataType.STRIVEN_ORDER.ordinal -> StrivenOrderViewHolder(
                LayoutInflater.from(parent.context).inflate(2131493371, parent, false),
                textViewPool
            )
            DataType.STRIVEN_ORDERS.ordinal -> StrivenOrdersViewHolder(
                LayoutInflater.from(parent.context).inflate(2131493369, parent, false)
            )
            DataType.ORDER.ordinal -> OrderViewHolder(
                LayoutInflater.from(parent.context).inflate(2131493348, parent, false),
                textViewPool,
                grabEnabled
            ).also {
                // Order actions from this holder go out through the forwarder, which uses the
                // holder's position at the time of the action.
                it.setOrderActionListener(OrderActionForwarder(it, this@ReserveOrderListAdapter))
            }
            DataType.TR_TIPS.ordinal -> TrTipsViewHolder(tipsViewProvider!!.invoke()!!)
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * Binding passes the whole ListItem, so the holder reads the payload and the stored position
     * from it.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<ListItem>, position: Int) {
        holder.bind(items[position], position)
    }

    override fun onViewAttachedToWindow(viewHolder: BaseViewHolder<ListItem>) {
        super.onViewAttachedToWindow(viewHolder)
        viewHolder.let {
            if (it is BaseOrderViewHolder) {
                attachListener?.onItemAttached(it.itemView, it.getOrderPosition(), it.getOrder())
                it.setOrderClickListener(this)
            } else if (it is StrivenOrdersViewHolder) {
                // Assumes the holder has already been bound, because both getters are forced
                // non-null here.
                attachListener?.onItemAttached(it.itemView, it.getOrderPosition()!!, it.getStrivenOrder()!!)
                it.setOrderClickListener(this)
            }
        }
    }

    override fun onViewDetachedFromWindow(viewHolder: BaseViewHolder<ListItem>) {
        viewHolder.let {
            if (it is BaseOrderViewHolder) {
                it.setOrderClickListener(null)
            } else if (it is StrivenOrdersViewHolder) {
                it.setOrderClickListener(null)
            }
        }
        super.onViewDetachedFromWindow(viewHolder)
    }

    override fun onOrderClick(v: View?, position: Int, data: ReserveOrderListResponse.ReserveOrder) {
        // The adapter row index is changed to the stored item position, so the listener gets an
        // index into the orders list rather than into the rows.
        clickListener?.onOrderClick(v, items[position].position, data)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Clears the pooled text views when the adapter is detached from its RecyclerView.
        textViewPool.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    // Forwards order actions using the holder's current adapter position.
    class OrderActionForwarder(
        private val holder: OrderViewHolder,
        private val adapter: ReserveOrderListAdapter
    ) : OrderActionListener {
        override fun forwardOrderClick(
            view: View?,
            position: Int,
            order: ReserveOrderListResponse.ReserveOrder
        ) {
            // The position argument is ignored, and the raw adapter row index is passed on without
            // being mapped through items; adapterPosition may be NO_POSITION during layout
            // changes.
            adapter.orderCallback?.forwardOrderClick(view, holder.adapterPosition, order)
        }
    }
}
