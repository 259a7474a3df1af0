/*
 * Feeds a RecyclerView with header views, reserve order cards and an optional footer, flattening
 * them into ReserveItem rows whose DataType ordinal is the view type. setOrders rebuilds the rows,
 * and createViewHolderForType picks a holder for each type. Attach and detach wire order holders
 * to this adapter as their click listener, and the adapter forwards clicks to the outer listener
 * with the order's own index. The cardViews list is shared by every OrderViewHolder and cleared
 * when the adapter leaves the RecyclerView.
 */
package com.zenvinia.driver.register

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.tools.widgets.KfTextView
import com.zenvinia.driver.R
import com.zenvinia.driver.orderselector.model.ReserveOrderListResponse
import com.zenvinia.driver.pages.base.BaseViewHolder
import java.util.LinkedList

class RegisterGuideAdapter(private var headerViewProvider: (() -> List<View>)? = null, private var footerViewProvider: (() -> View)? = null) : RecyclerView.Adapter<BaseViewHolder<RegisterGuideAdapter.ReserveItem>>(), ItemClickListener {

    private var itemClickListener: ItemClickListener? = null
    private var attachListener: ViewAttachListener? = null
    /**
     * Rows in display order: headers first, then orders, then at most one footer.
     */
    private var items: MutableList<ReserveItem> = mutableListOf()
    private var cardViews: LinkedList<KfTextView> = LinkedList()

    override fun onBindViewHolder(holder: BaseViewHolder<RegisterGuideAdapter.ReserveItem>, position: Int) {
        return bindItem(holder, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RegisterGuideAdapter.ReserveItem> {
        return createViewHolderForType(parent, viewType)
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<RegisterGuideAdapter.ReserveItem>) {
        return attachHolder(holder)
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<RegisterGuideAdapter.ReserveItem>) {
        return detachHolder(holder)
    }

    /**
     * position is the index within its own group (header index or order index), not the adapter
     * position, and data carries the order for ORDER rows.
     */
    class ReserveItem(val type: RegisterGuideAdapter.DataType, var position: Int = 0, var data: Any? = null)

    /**
     * Ordinals double as view types, so reordering these constants changes the ints
     * getItemViewType returns.
     */
    enum class DataType {
        ACTIVITY,
        ORDER,
        CONFIG_HEADER,
        EMPTY_VIEW
    }

    /**
     * 设置订单列表
     */

    fun setOrders(orders: List<ReserveOrderListResponse.ReserveOrder?>?): Unit {
        // Every dialog is dismissed through DialogManager before the rows are rebuilt.
        DialogManager.dismissAll()
        items = mutableListOf()
        // The first header view becomes ACTIVITY and each later one CONFIG_HEADER. For example,
        // two headers, three orders and a footer give ACTIVITY(0), CONFIG_HEADER(1), ORDER(0..2)
        // and EMPTY_VIEW.
        headerViewProvider?.invoke()?.forEachIndexed { index, item -> items.add(RegisterGuideAdapter.ReserveItem(if (index == 0) RegisterGuideAdapter.DataType.ACTIVITY else RegisterGuideAdapter.DataType.CONFIG_HEADER, index)) }
        // Null entries still become ORDER rows, and a null list adds none.
        orders?.forEachIndexed { index, order -> items.add(RegisterGuideAdapter.ReserveItem(RegisterGuideAdapter.DataType.ORDER, index, order)) }
        if (footerViewProvider?.invoke() != null) {
            items.add(RegisterGuideAdapter.ReserveItem(RegisterGuideAdapter.DataType.EMPTY_VIEW))
        }
        // A full refresh, since the whole list was replaced.
        notifyDataSetChanged()
    }

    fun setItemClickListener(itemClickListener: ItemClickListener?): RegisterGuideAdapter {
        this.itemClickListener = itemClickListener
        return this
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].type.ordinal
    }

    fun createViewHolderForType(parent: ViewGroup, viewType: Int): BaseViewHolder<RegisterGuideAdapter.ReserveItem> {
        return when (viewType) {
            // Header holders reuse the provider's views: ACTIVITY takes index 0 and CONFIG_HEADER
            // index 1, so a CONFIG_HEADER row needs at least two header views.
            RegisterGuideAdapter.DataType.ACTIVITY.ordinal -> PlaceholderViewHolder(headerViewProvider!!.invoke()[0])
            RegisterGuideAdapter.DataType.CONFIG_HEADER.ordinal -> PlaceholderViewHolder(headerViewProvider!!.invoke()[1])
            RegisterGuideAdapter.DataType.EMPTY_VIEW.ordinal -> PlaceholderViewHolder(footerViewProvider!!.invoke())
            // Order cards are inflated fresh and all receive the same cardViews list.
            RegisterGuideAdapter.DataType.ORDER.ordinal -> OrderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.dd_layout_reserve_order_item, parent, false), cardViews)
            else -> throw IllegalArgumentException()
        }
    }

    fun bindItem(holder: BaseViewHolder<RegisterGuideAdapter.ReserveItem>, position: Int): Unit {
        return holder.bind(items[position], position)
    }

    fun attachHolder(holder: BaseViewHolder<RegisterGuideAdapter.ReserveItem>): Unit {
        super.onViewAttachedToWindow(holder)
        // Only order holders report attachment and get this adapter as their click listener, so
        // their clicks route through onItemClicked.
        if (holder is OrderViewHolder) {
            attachListener?.onViewAttached(holder.itemView, holder.boundPosition, holder.boundData)
            holder.setItemClickListener(this)
        }
    }

    fun detachHolder(holder: BaseViewHolder<RegisterGuideAdapter.ReserveItem>): Unit {
        if (holder is OrderViewHolder) {
            // Clearing the listener on detach keeps an off-screen holder from sending clicks to
            // the adapter.
            holder.setItemClickListener(null)
        }
        super.onViewDetachedFromWindow(holder)
    }

    override fun onItemClicked(view: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder) {
        if (itemClickListener != null) {
            // Maps the adapter position to the order's index; with two headers, adapter position 3
            // becomes order index 1.
            itemClickListener!!.onItemClicked(view, items[position].position, order)
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView): Unit {
        // Drops the shared card views once no RecyclerView uses this adapter.
        cardViews.clear()
        super.onDetachedFromRecyclerView(recyclerView)
    }
}
