/*
 * Callback for reporting a request to view a reserve order's details at a list position.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder

interface OnReserveOrderDetailListener {
    fun onItemDetail(view: View?, position: Int, item: ReserveOrder)
}
