/*
 * Callback for reporting a cancel action on a reserve order at a list position.
 */
package com.didi.sdk.business.orderselector.view.list.pre

import android.view.View
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder

interface OnReserveOrderCancelListener {
    fun onItemCancel(view: View?, position: Int, item: ReserveOrder)
}
