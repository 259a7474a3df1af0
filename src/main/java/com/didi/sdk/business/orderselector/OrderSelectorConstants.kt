/*
 * Holds the order selector's constants: two localized strings and a set of enums that pair each
 * case with a fixed numeric code. The strings are read from the context given by
 * AppContextProvider when the companion object is first initialized, and are then kept. The enums
 * group codes for open status, errors, requests, operations, tag styles, route settings and
 * dialogs, and most of them also expose the number as code.
 */
package com.didi.sdk.business.orderselector

import com.zenvinia.driver.R
import com.didi.sdk.business.api.AppContextProvider

class OrderSelectorConstants {

    companion object {
        /**
         * Read once and kept for the life of the process, so a later change of the context's
         * language does not update it.
         */
        val autoRefreshDesc: String = AppContextProvider.getInstance().getContext().getString(R.string.auto_refresh_desc)

        val closeNoticeDesc: String = AppContextProvider.getInstance().getContext().getString(R.string.order_selector_close_notice_desc)

        @JvmStatic
        fun defaultAutoRefreshDesc(): String = autoRefreshDesc

        @JvmStatic
        fun defaultCloseAlertDesc(): String = closeNoticeDesc

        /**
         * Returns the same kept string as defaultAutoRefreshDesc, so Java callers can use either
         * name.
         */
        @JvmStatic
        fun getDefaultAutoRefreshDesc(): String = autoRefreshDesc

        @JvmStatic
        fun getDefaultCloseAlertDesc(): String = closeNoticeDesc
    }

    enum class OpenStatus(val value: Int) {
        OPEN(200),
        CLOSED(201);

        /**
         * A read-only alias of value; both give the same number, for example 200 for OPEN.
         */
        val code: Int get() = value
    }

    enum class ErrorCode(val value: Int) {
        /**
         * SUCCESS is 0, and every other case holds a distinct nonzero code.
         */
        SUCCESS(0),
        FAIL_TO_ACQUIRE_SPEED(565005),
        OVER_SPEEDING(598008),
        DISALLOW(598011),
        NO_RIGHT(598012),
        INTERCEPT(598013);

        val code: Int get() = value
    }

    /**
     * Has no numeric value, so only the name and ordinal identify a state.
     */
    enum class RefreshLayoutState {
        AUTO_REFRESH,
        REFRESH_SUCCEED,
        REFRESH_SUCCEED_WITH_NO_MORE,
        REFRESH_FAIL,
        LOAD_SUCCEED,
        LOAD_SUCCEED_WITH_NO_MORE,
        LOAD_FAIL
    }

    /**
     * The hall's tabs; value is the tab type of the server's tab config, title its default name
     * (the server's name replaces it).
     */
    enum class OrderTabType(val value: Int, var title: String) {
        /**
         * title is a var on a single shared enum constant, so assigning a server name to it
         * changes the title for every user in the process.
         */
        INSTANT(1, "实时"),
        RESERVE(2, "预约"),
        SELECTOR(3, "自选");

        val code: Int get() = value
    }

    /**
     * value holds the numeric code, not the ordinal.
     */
    enum class RequestScene(val value: Int) {
        FIRST_IN(1),
        GRAB_ORDER(2),
        REFRESH_MANUAL(3),
        REFRESH_AUTO(4)
    }

    /**
     * Shares some names with RequestScene but not the numbers: GRAB_ORDER is 2 there and 8 here,
     * so values from the two enums must not be mixed.
     */
    enum class OperationType(val value: Int) {
        FIRST_IN(1),
        PULL_TO_REFRESH(2),
        PULL_TO_LOAD_MORE(3),
        AUTO_REFRESH(4),
        SORT_TYPE_CHANGED(5),
        ORDER_GRAB_FAIL(6),
        RETRY(7),
        GRAB_ORDER(8)
    }

    /** Style of a reserve order's tag: type is the server's style value. */
    enum class ReserveOrderTagStyle(val type: Int, val textColor: Int, val background: Int) {
        /**
         * textColor and background hold resource ids from R.color and R.drawable, not resolved
         * colors, so they must be resolved through resources before use.
         */
        UN_PAY(1, R.color.order_selector_tag_unpay_text, R.drawable.order_selector_tag_unpay_bg),
        HAS_PAY(2, R.color.order_selector_tag_paid_text, R.drawable.order_selector_tag_paid_bg),
        CARPOOL_ACCEPTED(3, R.color.order_selector_tag_carpool_text, R.drawable.order_selector_tag_carpool_bg)
    }

    /** action_type of dUpdateRouteInfo. */
    enum class ReserveSettingScene(val value: Int) {
        ADD(1),
        UPDATE(2),
        DELETE(3);

        val code: Int get() = value
    }

    /** Dialogs of the hall, as the tracking reports them. */
    enum class DialogType(val value: Int) {
        GRAB_FAIL(1),
        NO_RESERVE_RIGHT(2),
        RESERVE_DISTANCE_TOO_SHORT(3),
        GO_PICK_UP_FAIL(4),
        GRAB_RESERVE_FAIL_NO_SPEED(5);

        val code: Int get() = value
    }
}
