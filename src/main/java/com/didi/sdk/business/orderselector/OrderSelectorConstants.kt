package com.didi.sdk.business.orderselector

import com.zenvinia.driver.R
import com.zenvinia.driver.app.DriverApplication

class OrderSelectorConstants {

    companion object ConstantsAccessor {
        /**
         * Read once on first companion access, so the application must already exist; later locale
         * changes are not picked up.
         */
        val autoRefreshDesc: String = DriverApplication.d().getString(R.string.auto_refresh_desc)

        val closeNoticeDesc: String = DriverApplication.d().getString(R.string.order_selector_close_notice_desc)
    }

    /**
     * value holds the numeric status code, not the ordinal.
     */
    enum class OpenStatus(val value: Int) {
        OPEN(200),
        CLOSED(201)
    }

    enum class ErrorCode(val value: Int) {
        SUCCESS(0),
        FAIL_TO_ACQUIRE_SPEED(565005),
        OVER_SPEEDING(598008),
        DISALLOW(598011)
    }

    enum class RefreshLayoutState {
        AUTO_REFRESH,
        REFRESH_SUCCEED,
        REFRESH_SUCCEED_WITH_NO_MORE,
        REFRESH_FAIL,
        LOAD_SUCCEED,
        LOAD_SUCCEED_WITH_NO_MORE,
        LOAD_FAIL
    }
}
