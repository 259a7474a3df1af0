package com.didi.sdk.business.register_guide

import android.view.View
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse

/** A tap on an order card of the register guide; position is the order's index in the list. */
interface OrderClickListener {
    fun onOrderClick(v: View?, position: Int, order: ReserveOrderListResponse.ReserveOrder)
}

/** An order card came on screen: its view, its adapter position and the order it shows. */
interface ItemAttachListener {
    fun onItemAttached(view: View, position: Int, order: ReserveOrderListResponse.ReserveOrder?)
}
