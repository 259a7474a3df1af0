/*
 * Reports broadcast-order analytics through EventTracker. Each static report function is exposed
 * to Java and forwards to the one shared BroadOrderEvents instance. That instance builds an
 * argument map and tracks it under a fixed event name. Nine of the events go through
 * addDriverInfo, so they carry business_id and carlevel from UserInfoProvider plus a page key; the
 * other events send only their own fields.
 */
package com.didi.sdk.business.broadorder

import com.didi.sdk.business.api.EventTracker
import com.didi.sdk.business.api.UserInfoProvider
import com.didi.sdk.business.api.broadorder.BroadOrderService

object BroadOrderTracker {
    /**
     * The single BroadOrderEvents instance; JvmField exposes it to Java as a static field, and
     * every report function below forwards to it.
     */
    @JvmField
    val events = BroadOrderEvents()

    /**
     * Takes no order ID because striveCard looks up the current broadcast order itself at call
     * time.
     */
    @JvmStatic
    fun reportStriveCard() {
        events.striveCard()
    }

    @JvmStatic
    fun reportRefuse(orderId: String) {
        events.refuse(orderId)
    }

    @JvmStatic
    fun reportAdvantage(orderId: String, iconId: Int) {
        events.advantage(orderId, iconId)
    }

    @JvmStatic
    fun reportNewOrder(orderIds: String?, pushToken: String?) {
        events.newOrder(orderIds, pushToken)
    }

    @JvmStatic
    fun reportFilteredOrder(orderIds: String?, pushToken: String?, filterKeys: Int) {
        events.filteredOrder(orderIds, pushToken, filterKeys)
    }

    @JvmStatic
    fun reportPullSuccess(isFloatWindowVisible: Boolean, isAppBackground: Boolean) {
        events.pullSuccess(isFloatWindowVisible, isAppBackground)
    }

    @JvmStatic
    fun reportAccept(orderId: String) {
        events.accept(orderId)
    }

    @JvmStatic
    fun reportPullOrder(orderId: String?, pushToken: String?) {
        events.pullOrder(orderId, pushToken)
    }

    @JvmStatic
    fun reportOffline(orderId: String) {
        events.offline(orderId)
    }

    @JvmStatic
    fun reportPriceTrend(orderId: String, txtList: String) {
        events.priceTrend(orderId, txtList)
    }

    @JvmStatic
    fun reportContinueOnline(orderId: String) {
        events.continueOnline(orderId)
    }

    @JvmStatic
    fun reportRightsSwitch(orderId: String, txtList: String) {
        events.rightsSwitch(orderId, txtList)
    }

    @JvmStatic
    fun reportStriveClick(orderId: String?) {
        events.striveClick(orderId)
    }

    @JvmStatic
    fun reportStriveClose(orderId: String?) {
        events.striveClose(orderId)
    }

    @JvmStatic
    fun reportLosePage(orderId: String) {
        events.losePage(orderId)
    }

    @JvmStatic
    fun reportLoseClose(orderId: String) {
        events.loseClose(orderId)
    }

    class BroadOrderEvents {
        fun newOrder(oids: String?, pushToken: String?) {
            // mapOf builds a read-only map; a null oids or pushToken is kept under its key as a
            // null value, not dropped.
            val args = mapOf(
                "oids" to oids,
                "push_token" to pushToken
            )
            EventTracker.getInstance().trackEvent("kf_broadcast_new_order_st", args)
        }

        fun filteredOrder(oids: String?, pushToken: String?, filterKeys: Int) {
            // filterKeys is sent as the raw Int, unchanged.
            val args = mapOf(
                "oids" to oids,
                "push_token" to pushToken,
                "filter_keys" to filterKeys
            )
            EventTracker.getInstance().trackEvent("kf_order_filtered_en", args)
        }

        /**
         * pullOrder uses the key oid for a single ID, while newOrder and filteredOrder use oids.
         */
        fun pullOrder(oid: String?, pushToken: String?) {
            val args = mapOf(
                "oid" to oid,
                "push_token" to pushToken
            )
            EventTracker.getInstance().trackEvent("kf_pull_order_en", args)
        }

        fun pullSuccess(isFloatWindowVisible: Boolean, isAppBackground: Boolean) {
            // Booleans are sent as 1 or 0, so a visible float window with the app in the
            // foreground gives is_floatwindow_visible=1 and is_app_background=0.
            val args = mapOf(
                "is_floatwindow_visible" to if (isFloatWindowVisible) 1 else 0,
                "is_app_background" to if (isAppBackground) 1 else 0
            )
            EventTracker.getInstance().trackEvent("tech_driver_broadorder_pullorder_success", args)
        }

        fun refuse(orderId: String) {
            // A fresh mutable HashMap is made per call because addDriverInfo writes into it; none
            // of the keys set here collide with business_id or carlevel.
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_listening_refuse_ck", map)
        }

        fun accept(orderId: String) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_listening_accept_ck", map)
        }

        fun offline(orderId: String) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            // offline and continueOnline both tag the page as broadorder_reject_succ, whereas
            // refuse and accept use broadorder.
            map["page"] = "broadorder_reject_succ"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_offline_ck", map)
        }

        fun continueOnline(orderId: String) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder_reject_succ"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_continueOnline_ck", map)
        }

        fun striveCard() {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder"
            val broadOrderService = BroadOrderService.getInstance()
            // If currentOrder is null, order_id is tracked as null rather than the event being
            // skipped.
            val broadOrder = broadOrderService.currentOrder
            map["order_id"] = broadOrder?.orderId
            EventTracker.getInstance().trackEvent("kf_strive_order_card_sw", map)
        }

        fun striveClick(orderId: String?) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_strive_order_bt_ck", map)
        }

        fun striveClose(orderId: String?) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_strive_order_close_ck", map)
        }

        fun losePage(orderId: String) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            // Both lose events tag the page as broadorder_strived, which separates them from the
            // strive card's broadorder page.
            map["page"] = "broadorder_strived"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_strive_order_lose_pg_sw", map)
        }

        fun loseClose(orderId: String) {
            val map = HashMap<String, Any?>()
            addDriverInfo(map)
            map["page"] = "broadorder_strived"
            map["order_id"] = orderId
            EventTracker.getInstance().trackEvent("kf_strive_order_lose_close_ck", map)
        }

        /**
         * Reads the UserInfoProvider singleton on every call, so the values reflect the driver at
         * tracking time; any existing business_id or carlevel entries are overwritten.
         */
        private fun addDriverInfo(map: MutableMap<String, Any?>) {
            val driverInfo = UserInfoProvider.getInstance()
            map["business_id"] = driverInfo.businessId
            map["carlevel"] = driverInfo.carLevel
        }

        fun priceTrend(orderId: String, txtList: String) {
            // txtList is sent twice, under txt_list and under order_tag; for txtList "a,b" both
            // keys carry "a,b".
            val event = hashMapOf<String, Any?>(
                "order_id" to orderId,
                "txt_list" to txtList,
                "order_tag" to txtList
            )

            EventTracker.getInstance().trackEvent("kf_listening_price_trend_sw", event)
        }

        fun rightsSwitch(orderId: String, txtList: String) {
            // Unlike priceTrend, this sends txtList only under order_tag.
            val event = hashMapOf<String, Any?>(
                "order_id" to orderId,
                "order_tag" to txtList
            )

            EventTracker.getInstance().trackEvent("kf_listening_order_rights_sw", event)
        }

        fun advantage(orderId: String, iconId: Int) {
            // iconId is passed through as an Int without mapping.
            val event = hashMapOf<String, Any?>(
                "order_id" to orderId,
                "icon_id" to iconId
            )
            EventTracker.getInstance().trackEvent("kf_listening_ord_advantage_sw", event)
        }

        /**
         * No static report wrapper forwards here; Java callers reach it through the events field.
         * The flag is sent as 1 or 0.
         */
        fun openPage(isOpenFromBackground: Boolean) {
            val args = hashMapOf<String, Any?>(
                "is_open_from_background" to if (isOpenFromBackground) 1 else 0
            )
            EventTracker.getInstance().trackEvent("tech_driver_broadorder_open_page_success", args)
        }
    }
}
