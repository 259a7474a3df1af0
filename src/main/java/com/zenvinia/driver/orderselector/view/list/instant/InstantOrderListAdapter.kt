/*
 * Lists BroadOrder cards and optionally adds one footer row after the last order. getItemCount
 * adds one when a footer is set, and getItemViewType maps the position equal to the order count to
 * FOOTER. Each new card gets an ItemClickForwarder. When the card is attached to the window it is
 * given the adapter's clickListener directly, and that listener is cleared on detach. The bind
 * listener is told each time a card is attached.
 */
package com.zenvinia.driver.orderselector.view.list.instant

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenvinia.driver.R
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.orderselector.view.list.widgets.OrderSelectorGrabButton
import com.zenvinia.driver.pages.base.BaseRecyclerAdapter
import com.zenvinia.driver.pages.base.BaseViewHolder

class InstantOrderListAdapter : BaseRecyclerAdapter<BroadOrder>() {

    private var clickListener: OnOrderClickListener? = null
    private var bindListener: OnOrderBoundListener? = null
    private var footerView: View? = null

    enum class ItemType {
        CONTENT,
        HEADER,
        FOOTER,
    }

    class ItemClickForwarder(
        private val holder: InstantOrderViewHolder,
        private val adapter: InstantOrderListAdapter,
    ) : OnOrderClickListener {

        /**
         * The pos and item arguments are ignored. The holder's current adapterPosition is read at
         * click time, and the order at that position is looked up again, so the result stays
         * correct after items shift.
         */
        override fun onItemClick(v: View?, pos: Int, item: BroadOrder?) {
            if (this.adapter.clickListener != null) {
                this.adapter.clickListener?.onItemClick(
                    v,
                    this.holder.adapterPosition,
                    this.adapter.orders.get(this.holder.adapterPosition)
                )
            }
        }
    }

    fun setFooterView(footer: View?) {
        this.footerView = footer
    }

    override fun setOrders(orders: MutableList<BroadOrder>?) {
        OrderSelectorGrabButton.reset()
        super.setOrders(orders)
    }

    /**
     * Create a ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, type: Int): BaseViewHolder<BroadOrder> {
        val holder: BaseViewHolder<BroadOrder>
        if (type == ItemType.CONTENT.ordinal) {
            val inflater = LayoutInflater.from(parent.context)
                .inflate(R.layout.orderselector_instant_order_card, parent, false)
            val h = InstantOrderViewHolder(inflater)
            h.setOnOrderClickListener(ItemClickForwarder(h, this))
            holder = h
        } else if (type == ItemType.FOOTER.ordinal) {
            // FOOTER only occurs at position orders.size, which is inside getItemCount only when a
            // footer is set. For example, with 5 orders and a footer the count is 6 and position 5
            // is the footer.
            holder = footerView!!.let {
                FooterViewHolder(it)
            }
        } else {
            // HEADER has no branch here, and getItemViewType never returns it.
            throw IllegalStateException("Unknown item")
        }
        return holder
    }

    /**
     * Get the number of rows of the List
     */
    override fun getItemCount(): Int {
        return super.getItemCount() + if (footerView == null) 0 else 1
    }

    override fun getItemViewType(position: Int): Int {
        // A null order list counts as size 0, so with a footer set, position 0 is the footer.
        return if (position == (orders?.size ?: 0)) ItemType.FOOTER.ordinal else ItemType.CONTENT.ordinal
    }

    fun setClickListener(listener: OnOrderClickListener?): InstantOrderListAdapter {
        clickListener = listener
        return this
    }

    fun setBindListener(listener: OnOrderBoundListener?): InstantOrderListAdapter {
        bindListener = listener
        return this
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder<BroadOrder>) {
        super.onViewAttachedToWindow(holder)
        if (holder is InstantOrderViewHolder) {
            val h: InstantOrderViewHolder = holder
            // On attach, the forwarder set in onCreateViewHolder is replaced by the adapter's
            // listener, and onItemShown fires on every attach, not just once per item.
            h.setOnOrderClickListener(clickListener)
            bindListener?.onItemShown(h.itemView, h.adapterPosition, h.getItem())
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder<BroadOrder>) {
        if (holder is InstantOrderViewHolder) {
            // The listener is cleared before the base detach, so a detached card no longer reports
            // clicks.
            holder.setOnOrderClickListener(null)
        }
        super.onViewDetachedFromWindow(holder)
    }
}
