/*
 * Binds a register guide order card and remembers its position and order. The click listener set
 * in init reports these, and boundPosition and boundItem return them.
 */
package com.didi.sdk.business.register_guide

import android.view.View
import android.widget.TextView
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.tools.widgets.KfTextView
import com.didi.sdk.tools.widgets.recyclerview.BaseViewHolder
import java.util.LinkedList

/**
 * An order card of the register guide: title, start and end address. A tap is handed to the
 * click listener the adapter sets while the card is attached.
 */
class OrderCardViewHolder(view: View, private val visibleTimers: LinkedList<KfTextView>) :
    BaseViewHolder<RegisterGuideAdapter.ListItem>(view) {

    /**
     * Each lookup may be null, and binding skips a missing view.
     */
    private val titleView: TextView? = view.findViewById(R.id.titleView)
    private val fromView: TextView? = view.findViewById(R.id.fromAddressView)
    private val toView: TextView? = view.findViewById(R.id.toAddressView)
    private var listener: OrderClickListener? = null
    /**
     * -1 until the first bind.
     */
    private var position = -1
    private var order: ReserveOrderListResponse.ReserveOrder? = null

    init {
        // A tap before any bind, or on an item that is not a reserve order, reports nothing
        // because order is null.
        view.setOnClickListener { v -> order?.let { listener?.onOrderClick(v, position, it) } }
    }

    override fun bind(itemData: RegisterGuideAdapter.ListItem, position: Int) {
        this.position = position
        val order = itemData.order as? ReserveOrderListResponse.ReserveOrder
        this.order = order
        // The parsed title wins over the raw one. With neither, the text is cleared, so a recycled
        // card shows no stale title.
        titleView?.text = order?.titleParsed ?: order?.title ?: ""
        fromView?.text = order?.mFrom ?: ""
        toView?.text = order?.mTo ?: ""
    }

    fun boundPosition(): Int = position

    fun boundItem(): ReserveOrderListResponse.ReserveOrder? = order

    fun setOrderClickListener(listener: OrderClickListener?) {
        this.listener = listener
    }
}
