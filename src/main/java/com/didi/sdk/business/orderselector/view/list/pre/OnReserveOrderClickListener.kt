/*
 * Callback for reporting a tap on a reserve order at a list position.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder

interface OnReserveOrderClickListener {
    fun onItemClick(view: View?, position: Int, item: ReserveOrder)
}
