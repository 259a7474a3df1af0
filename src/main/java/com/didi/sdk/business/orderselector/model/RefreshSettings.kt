/*
 * Holds auto-refresh settings whose constructor defaults come from createDefault, which passes
 * both arguments explicitly so building the default does not recurse.
 */
package com.didi.sdk.business.orderselector.model

import com.didi.sdk.business.orderselector.OrderSelectorConstants

class RefreshSettings(
        /**
         * 自动刷新的时间
         */
        var durationSeconds: Long = createDefault().durationSeconds,

        var descText: String = createDefault().descText
) {
    var maxCount: Int = 0

    companion object {
        fun createDefault(): RefreshSettings {
            return RefreshSettings(30, OrderSelectorConstants.defaultAutoRefreshDesc())
        }
    }
}
