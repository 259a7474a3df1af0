/*
 * Copies an optional source TapPointInfo into a new order-selector instance.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.broadorder.model.TapPointInfo

/**
 * 订单选择场景使用的TapPointInfo，grabScene固定为3
 */
class SelectorBroadOrder(private val source: TapPointInfo? = null) : TapPointInfo() {
    init {
        source?.let { copyFrom(it) }
        // This runs after copyFrom so the copied grabScene is always replaced.
        grabScene = 3
    }

}
