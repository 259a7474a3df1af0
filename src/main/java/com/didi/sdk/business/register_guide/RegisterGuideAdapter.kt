/*
 * Builds a flat RecyclerView list of header slots, order cards and an optional empty slot, and
 * maps each entry to a view holder by the ordinal of its DataType. Header and empty views come
 * from the provider lambdas, which are invoked again when holders are created. Orders are inflated
 * into card holders that share the visibleTimers list. Order clicks go from an attached card
 * holder to this adapter, which turns the adapter position into the order's own index before
 * passing it to the outside listener.
 */
package com.didi.sdk.business.register_guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.didi.sdk.business.api.EventReporter
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder as RecyclerItemHolder

import java.util.ArrayList
import java.util.LinkedList

class RegisterGuideAdapter(
    private val headerViewsProvider: (() -> List<View>?)? = null,
    private val emptyViewProvider: (() -> View?)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), OrderClickListener {

    private var list: ArrayList<ListItem> = ArrayList()
    private var orderClickListener: OrderClickListener? = null
    private var itemAttachListener: ItemAttachListener? = null
    private val visibleTimers: LinkedList<KfTextView> = LinkedList()

    /**
     * position is the index within the item's own group (headers or orders), not its adapter
     * position.
     */
    class ListItem(
        val type: DataType,
        val position: Int = 0,
        val order: Any? = null
    )

    fun setOrders(orders: List<ReserveOrderListResponse.ReserveOrder>?) {
        EventReporter.report()
        // Example: two header views and three orders give ACTIVITY, CONFIG_HEADER, then ORDER at
        // positions 0, 1 and 2, followed by EMPTY_VIEW whenever the empty provider returns a view.
        val arrayList = ArrayList<ListItem>()

        // 头部View
        headerViewsProvider?.invoke()?.let { headerViews ->
            headerViews.forEachIndexed { index, _ ->
                arrayList.add(ListItem(if (index == 0) DataType.ACTIVITY else DataType.CONFIG_HEADER, index, null))
            }
        }

        // 订单
        orders?.forEachIndexed { index, reserveOrder ->
            arrayList.add(ListItem(DataType.ORDER, index, reserveOrder))
        }

        // 空页面
        emptyViewProvider?.invoke()?.let {
            arrayList.add(ListItem(DataType.EMPTY_VIEW))
        }

        // The list is replaced as a whole and then fully refreshed.
        list = arrayList
        notifyDataSetChanged()
    }

    fun setOrderClickListener(listener: OrderClickListener?): RegisterGuideAdapter {
        this.orderClickListener = listener
        return this
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // View types are enum ordinals, so reordering DataType changes the numbers that
        // onCreateViewHolder compares against.
        return list[position].type.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == DataType.ACTIVITY.ordinal -> SimpleViewHolder(headerViewsProvider!!.invoke()!!.get(0))
            viewType == DataType.CONFIG_HEADER.ordinal -> SimpleViewHolder(headerViewsProvider!!.invoke()!!.get(1))
            viewType == DataType.EMPTY_VIEW.ordinal -> SimpleViewHolder(emptyViewProvider!!.invoke()!!)
            viewType == DataType.ORDER.ordinal -> {
                // 订单卡片布局
                val view = LayoutInflater.from(parent.context).inflate(2131493343, parent, false)
                OrderCardViewHolder(view, visibleTimers)
            }
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as RecyclerItemHolder<ListItem>).bind(list[position], position)
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is OrderCardViewHolder) {
            // The click listener is set only while the card is on screen and is cleared again on
            // detach.
            itemAttachListener?.onItemAttached(holder.itemView, holder.boundPosition(), holder.boundItem())
            holder.setOrderClickListener(this)
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (holder is OrderCardViewHolder) {
            holder.setOrderClickListener(null)
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * 订单点击
     */
    override fun onOrderClick(v: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder) {
        // Example: with two headers, a click at adapter position 3 passes order index 1 to the
        // outside listener.
        orderClickListener?.onOrderClick(v, list[position].position, order)
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // Drops the timer views shared with card holders once the adapter leaves the RecyclerView.
        visibleTimers.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    enum class DataType {
        ACTIVITY,
        ORDER,
        CONFIG_HEADER,
        EMPTY_VIEW
    }
}
