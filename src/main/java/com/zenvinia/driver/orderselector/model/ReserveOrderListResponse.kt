/*
 * Models the reservation order list response and post-processes it after parsing. The response
 * wraps one data object that adds intercept, route and edit settings to the paging fields of
 * OrderListPage. normalize() numbers the sort options, clears the has-next flag when fewer than 30
 * orders arrived, links each group of strived orders, and drops invalid search points.
 * prependStrivedOrder() reads primaryOrder, which only linkOrders() sets, so it inserts nothing
 * unless normalize() ran first. Order rows hold server fields plus view-side cache fields written
 * later, and equality in most nested types compares a chosen set of fields.
 */
package com.zenvinia.driver.orderselector.model

import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import com.didi.sdk.business.api.BusinessInfoService
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.foundation.net.BaseNetResponse
import com.google.gson.annotations.SerializedName
import com.zenvinia.driver.broadorder.model.BroadOrder
import com.zenvinia.driver.carstatus.model.SetOnlineStatusResponse
import com.zenvinia.driver.orderselector.OrderSelectorConstants
import com.zenvinia.driver.orderserving.model.NOrderInfo
import java.io.Serializable

/**
 * Outer response; equality, hash and toString depend only on data, so two responses with equal
 * data compare equal whatever the base response fields hold.
 */
class ReserveOrderListResponse(
    @SerializedName("data") val data: ReserveOrderData? = null
) : BaseNetResponse() {

    /**
     * 数据体
     */
    class ReserveOrderData(
        // 禁用信息
        @SerializedName("closed") val disallowInfo: OrderSelectorDisableInfo? = null,

        // 上线拦截信息
        @SerializedName("set_online_check")
        val startOffInterceptInfo: SetOnlineStatusResponse? = null,

        // 限速拦截信息
        @SerializedName("speed_check")
        val speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null,

        // 当前线路信息
        @SerializedName("current_route_info")
        val currentRouteInfo: CurrentRouteInfo? = null,

        // 已订阅线路列表
        @SerializedName("route_list")
        val subscribeRouteList: List<Route>? = null,

        // 编辑设置信息
        @SerializedName("edit_config")
        val editSettings: ReserveEditSettings? = null
    ) : OrderListPage() {

        /**
         * Compares only the six fields declared here; the inherited page fields such as orderList,
         * totalNum and hasNextFlag are not compared, so two pages with different orders but the
         * same settings are equal.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false
            other as ReserveOrderData

            if (disallowInfo != other.disallowInfo) return false
            if (startOffInterceptInfo != other.startOffInterceptInfo) return false
            if (speedInterceptInfo != other.speedInterceptInfo) return false
            if (currentRouteInfo != other.currentRouteInfo) return false
            if (subscribeRouteList != other.subscribeRouteList) return false
            if (editSettings != other.editSettings) return false

            return true
        }

        /**
         * Mixes the same six fields as equals with the usual multiplier of 31; a null field adds
         * 0, so hash stays consistent with equals.
         */
        override fun hashCode(): Int {
            var result = disallowInfo?.hashCode() ?: 0
            result = 31 * result + (startOffInterceptInfo?.hashCode() ?: 0)
            result = 31 * result + (speedInterceptInfo?.hashCode() ?: 0)
            result = 31 * result + (currentRouteInfo?.hashCode() ?: 0)
            result = 31 * result + (subscribeRouteList?.hashCode() ?: 0)
            result = 31 * result + (editSettings?.hashCode() ?: 0)
            return result
        }

        /**
         * The label reads "Data" rather than the class name, which matters to anyone searching
         * logs for this type.
         */
        override fun toString(): String {
            return "Data(disallowInfo=$disallowInfo, startOffInterceptInfo=$startOffInterceptInfo, speedInterceptInfo=$speedInterceptInfo, currentRouteInfo=$currentRouteInfo, subscribeRouteList=$subscribeRouteList, editSettings=$editSettings)"
        }
    }

    /**
     * 订单集合页
     */
    open class OrderListPage(
        // 总体个数
        @SerializedName("total_num")
        var totalNum: Int = 0,

        // 是否还有后续数据
        @SerializedName("has_next")
        var hasNextFlag: Int = 1,

        // 排序方案
        @SerializedName("sort_type_set")
        var sortTypeList: ArrayList<OrderSelectorSortType>? = ArrayList(),

        // 订单筛选条件列表
        @SerializedName("tag_set")
        var tagSetList: ArrayList<TagSet> = ArrayList(),

        @SerializedName("extra_info")
        var extraInfo: ExtraInfo? = null,

        @SerializedName(value = "unstrived_order_list", alternate = ["order_list", "booking_order_list"])
        var orderList: MutableList<ReserveOrder>? = null,

        // 捡漏订单
        @SerializedName(value = "strived_orders", alternate = ["strived_order_list"])
        var strivedOrderInfo: List<StrivedOrderInfo>? = null,

        @SerializedName("for_sale")
        var purchaseInfo: PurchaseInfo? = null
    ) {

        /**
         * The default flag is 1, so a page built without a has_next value counts as having more
         * data until normalize() may lower it.
         */
        fun hasNext(): Boolean {
            return hasNextFlag == 1
        }

        /**
         * 规范订单列表各字段数据的应用逻辑
         */
        fun normalize(): OrderListPage {
            // 为排序方案赋索引字段
            sortTypeList?.forEachIndexed { index, sortType -> sortType.index = index }

            // 不足30条时视为没有后续数据
            if ((orderList?.size ?: 0) < 30) {
                // Only lowers the flag and never raises it: 29 orders or a null list (counted as
                // 0) give 0, while exactly 30 keeps whatever the server sent.
                hasNextFlag = 0
            }

            // 处理捡漏数据
            strivedOrderInfo?.forEach { it.linkOrders() }

            // 无效地点的处理
            val searchSettings = extraInfo?.searchSettings
            // Reads the settings once into a local so the same object is checked and changed; a
            // start point that reports itself invalid is cleared, so callers see no point instead
            // of a bad one.
            searchSettings?.fromPoi?.let {
                if (it.isInvalid()) {
                    searchSettings.fromPoi = null
                }
            }
            // Same clearing for the end point; the two points are checked independently, so one
            // may survive while the other is dropped.
            searchSettings?.toPoi?.let {
                if (it.isInvalid()) {
                    searchSettings.toPoi = null
                }
            }
            // Returns the same instance so calls can be chained, e.g.
            // normalize().prependStrivedOrder().
            return this
        }

        /**
         * Guarantees a non-null orderList even when there are no strived orders, then inserts at
         * index 0 only the first group's primaryOrder. Calling it twice inserts that order twice,
         * and the order is added by reference, not copied.
         */
        fun prependStrivedOrder(): OrderListPage {
            if (orderList == null) {
                orderList = ArrayList()
            }
            // primaryOrder is null until linkOrders() has run on a non-empty group, so without a
            // prior normalize() nothing is inserted.
            strivedOrderInfo?.getOrNull(0)?.primaryOrder?.let { orderList?.add(0, it) }
            return this
        }
    }

    /**
     * Order row built on BroadOrder with an empty string argument. carLevel defaults to the car
     * level read from BusinessInfoService when the constructor default is used, and passenger, sid
     * and area fields default to 0 or an empty string rather than null.
     */
    open class ReserveOrder(
        @SerializedName("from_distance")
        val fromDistance: String? = null, // 预估接驾距离

        @SerializedName("to_distance")
        val toDistance: String? = null, // 预估送驾距离

        @SerializedName("top_label")
        var label: String? = null, // 标签

        @SerializedName("title")
        val title: String? = null, // 标题

        @SerializedName("seat_num")
        val seatCount: Int = 0, // 座位数

        @SerializedName("tag_list")
        val tags: ArrayList<Tag>? = null, // 拼车等多座标签

        @SerializedName("travel_id")
        var travelId: String? = null,

        @SerializedName("phone_ctrl")
        val phoneCtrl: NOrderInfo.ContactBtnControlInfo? = null,

        @SerializedName("drvBindData")
        val drvBindData: String? = null,

        @SerializedName("phone")
        val phone: String? = null,

        @SerializedName("im_ctrl")
        val imCtrl: NOrderInfo.ContactBtnControlInfo? = null,

        @SerializedName("im_key")
        val imSecretKey: String? = null,

        @SerializedName("im_driver_head_url")
        val driverAvatarUrl: String? = "",

        @SerializedName("passenger_id")
        val passengerId: Long? = 0L,

        @SerializedName("passenger_nickname")
        val psgNickname: String? = "",

        @SerializedName("passenger_headpic")
        val psgAvatarUrl: String? = "",

        @SerializedName("sid")
        val sid: Int? = 0,

        @SerializedName("business_id")
        val businessId: Int? = 0,

        @SerializedName("strive_car_level")
        val carLevel: String? = BusinessInfoService.getInstance().carLevel,

        @SerializedName("order_status")
        val orderStatus: Int = 0,

        @SerializedName("fee_detail")
        val feeDetailPageUrl: String? = "",

        @SerializedName("area")
        val area: Int? = 0, // 城市

        @SerializedName("bonus_type")
        val bonusType: Int? = 0,

        @SerializedName("without_bonus_price")
        val withoutBonusPrice: BroadOrder.Price? = null, // 去奖励价

        @SerializedName("bonus_url")
        val bonusUrl: String? = null,

        @SerializedName("bonus_txt")
        val bonusTxt: String? = null
    ) : BroadOrder("") {

        // This field and the ones down to textStaus carry no SerializedName and are left out of
        // equals and hashCode; they hold derived display values such as parsed title, label, price
        // and layout widths.
        var titleParsed: String? = null

        var labelParsed: Spanned? = null // 解析后的label

        var priceParsed: Spannable? = null // 价格

        var fromDistanceGravity: Int? = null

        var toDistanceGravity: Int? = null

        var tagsParsed: MutableList<Tag>? = null

        var isShowGroupTitle: Boolean = false

        var maxAddressWidth: Int? = null

        var textStaus: String? = null

        // Stores the gravity in the start field when isFromTo is true, otherwise in the end field,
        // and returns the same value so the caller can assign and use it in one expression.
        fun setDistanceGravity(gravity: Int, isFromTo: Boolean): Int {
            if (isFromTo) {
                fromDistanceGravity = gravity
            } else {
                toDistanceGravity = gravity
            }
            return gravity
        }

        // Status 0, the default, and any negative value count as inactive; only a positive status
        // is active.
        fun isActive(): Boolean {
            return orderStatus > 0
        }

        // The class check means a ReserveOrder never equals a StrivedReserveOrder. Identity rests
        // on mOid and mPushToken from BroadOrder plus distances, label, tags, travelId and status;
        // contact, passenger, fee and parsed cache fields do not affect it.
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ReserveOrder

            if (mOid != other.mOid) return false
            if (mPushToken != other.mPushToken) return false
            if (fromDistance != other.fromDistance) return false
            if (toDistance != other.toDistance) return false
            if (label != other.label) return false
            if (tags != other.tags) return false
            if (travelId != other.travelId) return false
            if (orderStatus != other.orderStatus) return false

            return true
        }

        // Mixes the same eight fields as equals in the same order, with status added as a plain
        // int.
        override fun hashCode(): Int {
            var result = mOid.hashCode()
            result = 31 * result + (mPushToken?.hashCode() ?: 0)
            result = 31 * result + (fromDistance?.hashCode() ?: 0)
            result = 31 * result + (toDistance?.hashCode() ?: 0)
            result = 31 * result + (label?.hashCode() ?: 0)
            result = 31 * result + (tags?.hashCode() ?: 0)
            result = 31 * result + (travelId?.hashCode() ?: 0)
            result = 31 * result + orderStatus
            return result
        }

        // A small label on an order row; style is the server's numeric style, and tagStyle is a
        // separate field that is not part of equality.
        class Tag(
            @SerializedName("txt") val text: String? = "",
            @SerializedName("style") val style: Int = 0
        ) {

            /**
             * Not serialized by name and not compared in equals, so two tags with the same text
             * and style are equal whatever tagStyle holds.
             */
            var tagStyle: OrderSelectorConstants.ReserveOrderTagStyle? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as Tag

                if (text != other.text) return false
                if (style != other.style) return false

                return true
            }

            override fun hashCode(): Int {
                var result = text?.hashCode() ?: 0
                result = 31 * result + style
                return result
            }

            override fun toString(): String {
                return "Tag(text=$text, style=$style)"
            }
        }
    }

    /**
     * Filter option from tag_set; isSelected is local state but is part of equals and hashCode, so
     * selecting an entry changes its hash and can hide it from a hash-based set or map that
     * already holds it.
     */
    class TagSet(
        @SerializedName("name")
        var name: String? = null,

        @SerializedName("type")
        var type: String? = null,

        // 本地数据
        var isSelected: Boolean = false
    ) {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as TagSet

            if (name != other.name) return false
            if (type != other.type) return false
            if (isSelected != other.isSelected) return false

            return true
        }

        override fun hashCode(): Int {
            var result = name?.hashCode() ?: 0
            result = 31 * result + (type?.hashCode() ?: 0)
            result = 31 * result + (if (isSelected) 1 else 0)
            return result
        }

        override fun toString(): String {
            return "TagSet(name=$name, type=$type, isSelect=$isSelected)"
        }
    }

    /**
     * Page-level settings; implements Serializable so it can be passed between components, and it
     * falls back to a 30-second refresh interval when the constructor default is used.
     */
    class ExtraInfo(
        // 自动刷新时间间隔，单位：s
        @SerializedName("auto_refresh_time")
        var autoRefreshDurationInSeconds: Long = 30L,

        // 当前选中的排序方式
        @SerializedName("sort_type")
        var selectedSortType: Int = 0,

        @SerializedName("fresh_order_num")
        var orderCount: Int = 0,

        @SerializedName("search_setting")
        var searchSettings: SearchSettings? = null,

        @SerializedName("effective_right_info")
        var effectiveRightInfo: EffectiveRightInfo? = null,

        @SerializedName("tag")
        var tag: String? = null
    ) : Serializable {

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ExtraInfo

            if (autoRefreshDurationInSeconds != other.autoRefreshDurationInSeconds) return false
            if (selectedSortType != other.selectedSortType) return false
            if (orderCount != other.orderCount) return false
            if (searchSettings != other.searchSettings) return false
            if (effectiveRightInfo != other.effectiveRightInfo) return false
            if (tag != other.tag) return false

            return true
        }

        override fun hashCode(): Int {
            var result = autoRefreshDurationInSeconds.hashCode()
            result = 31 * result + selectedSortType.hashCode()
            result = 31 * result + orderCount.hashCode()
            result = 31 * result + (searchSettings?.hashCode() ?: 0)
            result = 31 * result + (effectiveRightInfo?.hashCode() ?: 0)
            result = 31 * result + (tag?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "ExtraInfo(autoRefreshDurationInSeconds=$autoRefreshDurationInSeconds, selectedSortType=$selectedSortType, orderCount=$orderCount, searchSettings=$searchSettings, effectiveRightInfo=$effectiveRightInfo, tag=$tag)"
        }

        /**
         * Wraps one text value; its equality and hash depend on txt alone, and a null txt hashes
         * to 0.
         */
        class EffectiveRightInfo : Serializable {
            @SerializedName("txt")
            var txt: String? = null

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as EffectiveRightInfo

                if (txt != other.txt) return false

                return true
            }

            override fun hashCode(): Int {
                return txt?.hashCode() ?: 0
            }

            override fun toString(): String {
                return "EffectiveRightInfo(txt=$txt)"
            }
        }

        /**
         * All times are epoch seconds. distanceLimit defaults to 3000, and formattedSelectedTime
         * has no SerializedName but still takes part in equals and hashCode.
         */
        class SearchSettings(
            @SerializedName("start_time")
            var startTimeInSeconds: Long = 0L,

            @SerializedName("end_time")
            var endTimeInSeconds: Long = 0L,

            @SerializedName("time")
            var selectedTimeInSeconds: Long = 0L,

            @SerializedName("start_point")
            var fromPoi: Poi? = null,

            @SerializedName("end_point")
            var toPoi: Poi? = null,

            @SerializedName("tips")
            var tipsToast: String? = null,

            @SerializedName("start_dest_limit_distance")
            var distanceLimit: Int? = 3000,

            var formattedSelectedTime: String? = null
        ) : Serializable {

            /**
             * True only when end is after start, start is at least 1 and end is still in the
             * future. With start 100 and end 200 this holds only while the current time in seconds
             * is below 200; a start of 0 or an end equal to start fails.
             */
            fun isTimeValid(): Boolean {
                return endTimeInSeconds > startTimeInSeconds &&
                        startTimeInSeconds >= 1L &&
                        endTimeInSeconds > System.currentTimeMillis() / 1000L
            }

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as SearchSettings

                if (startTimeInSeconds != other.startTimeInSeconds) return false
                if (endTimeInSeconds != other.endTimeInSeconds) return false
                if (selectedTimeInSeconds != other.selectedTimeInSeconds) return false
                if (fromPoi != other.fromPoi) return false
                if (toPoi != other.toPoi) return false
                if (tipsToast != other.tipsToast) return false
                if (distanceLimit != other.distanceLimit) return false
                if (formattedSelectedTime != other.formattedSelectedTime) return false

                return true
            }

            override fun hashCode(): Int {
                var result = startTimeInSeconds.hashCode()
                result = 31 * result + endTimeInSeconds.hashCode()
                result = 31 * result + selectedTimeInSeconds.hashCode()
                result = 31 * result + (fromPoi?.hashCode() ?: 0)
                result = 31 * result + (toPoi?.hashCode() ?: 0)
                result = 31 * result + (tipsToast?.hashCode() ?: 0)
                result = 31 * result + (distanceLimit?.hashCode() ?: 0)
                result = 31 * result + (formattedSelectedTime?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "SearchSettings(startTimeInSeconds=$startTimeInSeconds, endTimeInSeconds=$endTimeInSeconds, selectedTimeInSeconds=$selectedTimeInSeconds, fromPoi=$fromPoi, toPoi=$toPoi, tipsToast=$tipsToast, distanceLimit=$distanceLimit, formattedSelectedTime=$formattedSelectedTime)"
            }
        }
    }

    /**
     * Holds the current route; both intercept fields reuse DialogInfo from DialogServiceProvider,
     * and the two set lists are typed as Any, so callers must cast their elements.
     */
    class CurrentRouteInfo : Serializable {

        @SerializedName("route_id")
        var routeId: String? = null

        @SerializedName("status_info")
        var statusInfo: StatusInfo? = null

        @SerializedName("add_route_intercept")
        var addRouteIntercept: DialogServiceProvider.DialogInfo? = null

        @SerializedName("modify_route_intercept")
        var modifyRouteIntercept: DialogServiceProvider.DialogInfo? = null

        @SerializedName("time_range_set")
        var timeRangeSet: ArrayList<Any>? = null

        @SerializedName("ride_limit_set")
        var rideLimitSet: ArrayList<Any>? = null

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as CurrentRouteInfo

            if (routeId != other.routeId) return false
            if (statusInfo != other.statusInfo) return false
            if (addRouteIntercept != other.addRouteIntercept) return false
            if (modifyRouteIntercept != other.modifyRouteIntercept) return false
            if (timeRangeSet != other.timeRangeSet) return false
            if (rideLimitSet != other.rideLimitSet) return false

            return true
        }

        override fun hashCode(): Int {
            var result = routeId?.hashCode() ?: 0
            result = 31 * result + (statusInfo?.hashCode() ?: 0)
            result = 31 * result + (addRouteIntercept?.hashCode() ?: 0)
            result = 31 * result + (modifyRouteIntercept?.hashCode() ?: 0)
            result = 31 * result + (timeRangeSet?.hashCode() ?: 0)
            result = 31 * result + (rideLimitSet?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "CurrentRouteInfo(routeId=$routeId, statusInfo=$statusInfo, addRouteIntercept=$addRouteIntercept, modifyRouteIntercept=$modifyRouteIntercept, timeRangeSet=$timeRangeSet, rideLimitSet=$rideLimitSet)"
        }

        /**
         * Route status shown to the driver; the colour is kept as a raw string, and status
         * defaults to 0 when absent.
         */
        class StatusInfo(
            @SerializedName("status") var status: Int = 0,
            @SerializedName("text") var text: String? = "",
            @SerializedName("background_color") var backgroundColor: String? = null
        ) : Serializable {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as StatusInfo

                if (status != other.status) return false
                if (text != other.text) return false
                if (backgroundColor != other.backgroundColor) return false

                return true
            }

            override fun hashCode(): Int {
                var result = status
                result = 31 * result + (text?.hashCode() ?: 0)
                result = 31 * result + (backgroundColor?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "StatusInfo(status=$status, text=$text, backgroundColor=$backgroundColor)"
            }
        }

    }

    /**
     * One group of strived orders from strived_orders; linkOrders() turns the flat orders list
     * into a chain and copies the group's title, price and link onto its first order.
     */
    class StrivedOrderInfo {

        @SerializedName("title")
        var title: String? = null

        @SerializedName("desc")
        var desc: String? = null

        @SerializedName("total_price")
        var totalPrice: String? = null

        @SerializedName("link_info")
        var moreEntrance: MoreEntrance? = null

        @SerializedName("order_list")
        var orders: ArrayList<StrivedReserveOrder>? = null

        // 主要订单实例，由orders中第一个订单实例而来
        var primaryOrder: StrivedReserveOrder? = null

        /**
         * Worked trace: for orders A, B, C it sets A.next to B and B.next to C, and C.next stays
         * as parsed; it builds "A,B,C," and trims the comma. One order gives just its oid, and an
         * empty list gives an empty string with primaryOrder left unchanged. A null list does
         * nothing.
         */
        fun linkOrders() {
            // 链接订单
            val oids = StringBuilder()
            orders?.apply {
                // ords is null for zero or one order, which sends those cases to the run block
                // below instead of the linking loop.
                val ords = if (size > 1) this else null
                ords?.apply {
                    forEachIndexed { i, current ->
                        if (i < size - 1) {
                            current.next = orders?.get(i + 1)
                        }
                        oids.append(current.mOid).append(",")
                    }
                } ?: run {
                    // Single or empty case; getOrNull avoids an index error on an empty list, and
                    // an empty list appends only the comma.
                    oids.append(getOrNull(0)?.mOid ?: "").append(",")
                }
                // Both branches end with a trailing comma, so there is always one character here
                // to remove.
                oids.deleteCharAt(oids.length - 1)
                // The primary order is only replaced when the group has at least one order; an
                // empty group leaves any earlier primaryOrder in place.
                if (isNotEmpty()) {
                    // 补充抢到订单的分组信息
                    primaryOrder = get(0)
                    // The qualified this refers to the group, since the receiver inside apply is
                    // the order list; the group's title, total price, link and joined oids are
                    // written onto the first order only.
                    primaryOrder?.groupTitle = this@StrivedOrderInfo.title
                    primaryOrder?.groupPrice = totalPrice
                    primaryOrder?.moreEntrance = this@StrivedOrderInfo.moreEntrance
                    primaryOrder?.concatOids = oids.toString()
                }
            }
        }

        /**
         * A strived order row that inherits every ReserveOrder field; groupTitle, groupPrice,
         * next, moreEntrance and concatOids are filled by linkOrders() rather than read from named
         * JSON keys.
         */
        class StrivedReserveOrder(
            @SerializedName("status_desc")
            val statusText: String? = null,

            @SerializedName("recommend")
            val recommendInfo: RecommendInfo? = null,

            // 下列字段的值由StrivedOrderInfo提供
            var groupTitle: String? = null,

            var groupPrice: String? = null,

            var next: StrivedReserveOrder? = null,

            var moreEntrance: MoreEntrance? = null
        ) : ReserveOrder() {

            /**
             * Comma-joined oids of the whole group, e.g. "A,B,C"; only the primary order receives
             * it.
             */
            var concatOids: String? = null

            /**
             * True for every order that linkOrders() gave a follower; the last order of a chain
             * and a lone order return false.
             */
            fun hasNext(): Boolean {
                return next != null
            }

            /**
             * Compares only the fields declared here, not the inherited mOid or other ReserveOrder
             * fields, so two different orders with the same group text and status are equal.
             */
            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as StrivedReserveOrder

                if (statusText != other.statusText) return false
                if (recommendInfo != other.recommendInfo) return false
                if (groupTitle != other.groupTitle) return false
                if (groupPrice != other.groupPrice) return false
                // Comparing next compares the next order with this same method, so the check walks
                // the whole rest of the chain.
                if (next != other.next) return false
                if (moreEntrance != other.moreEntrance) return false

                return true
            }

            override fun hashCode(): Int {
                var result = statusText?.hashCode() ?: 0
                result = 31 * result + (recommendInfo?.hashCode() ?: 0)
                result = 31 * result + (groupTitle?.hashCode() ?: 0)
                result = 31 * result + (groupPrice?.hashCode() ?: 0)
                // Hashing next recurses down the chain in the same way, so its cost grows with the
                // number of linked orders.
                result = 31 * result + (next?.hashCode() ?: 0)
                result = 31 * result + (moreEntrance?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                // Printing next prints the rest of the chain as well, so the output grows with the
                // group size.
                return "StrivedReserveOrder(statusText=$statusText, recommendInfo=$recommendInfo, groupTitle=$groupTitle, groupPrice=$groupPrice, next=$next, moreEntrance=$moreEntrance)"
            }


            /**
             * Optional recommend badge made of an icon and a text; hasText tells callers whether
             * there is any text to show.
             */
            class RecommendInfo {

                @SerializedName("icon_url")
                var iconUrl: String? = null

                @SerializedName("txt")
                var text: String? = null

                /**
                 * Null and the empty string both count as no text.
                 */
                fun hasText(): Boolean {
                    return !TextUtils.isEmpty(text)
                }

                override fun equals(other: Any?): Boolean {
                    if (this === other) return true
                    if (javaClass != other?.javaClass) return false

                    other as RecommendInfo

                    if (iconUrl != other.iconUrl) return false
                    if (text != other.text) return false

                    return true
                }

                override fun hashCode(): Int {
                    var result = iconUrl?.hashCode() ?: 0
                    result = 31 * result + (text?.hashCode() ?: 0)
                    return result
                }

                override fun toString(): String {
                    return "RecommendInfo(iconUrl=$iconUrl, text=$text)"
                }
            }
        }

        /**
         * Link to more orders; both values default to empty strings instead of null, so the hash
         * below can call hashCode directly.
         */
        class MoreEntrance(
            @SerializedName("txt")
            val text: String = "",

            @SerializedName("url")
            val jumpUrl: String = ""
        ) {

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (javaClass != other?.javaClass) return false

                other as MoreEntrance

                if (text != other.text) return false
                if (jumpUrl != other.jumpUrl) return false

                return true
            }

            override fun hashCode(): Int {
                var result = text.hashCode()
                result = 31 * result + jumpUrl.hashCode()
                return result
            }

            override fun toString(): String {
                return "MoreEntrance(text=$text, jumpUrl=$jumpUrl)"
            }
        }

        /**
         * Group equality compares title, desc, price, link and the orders list, but not
         * primaryOrder, which linkOrders() derives from orders.
         */
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as StrivedOrderInfo

            if (title != other.title) return false
            if (desc != other.desc) return false
            if (totalPrice != other.totalPrice) return false
            if (moreEntrance != other.moreEntrance) return false
            if (orders != other.orders) return false

            return true
        }

        override fun hashCode(): Int {
            var result = title?.hashCode() ?: 0
            result = 31 * result + (desc?.hashCode() ?: 0)
            result = 31 * result + (totalPrice?.hashCode() ?: 0)
            result = 31 * result + (moreEntrance?.hashCode() ?: 0)
            result = 31 * result + (orders?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "StrivedOrderInfo(title=$title, desc=$desc, totalPrice=$totalPrice, moreEntrance=$moreEntrance, orders=$orders)"
        }
    }

    /**
     * Sale banner plus optional button; each value is kept as a raw string or URL from the server.
     */
    class PurchaseInfo {

        @SerializedName("image_url")
        var bannerImgUrl: String? = null

        @SerializedName("link_url")
        var bannerJumpUrl: String? = null

        @SerializedName("button_txt")
        var btnText: String? = null

        @SerializedName("button_desc")
        var btnDesc: String? = null

        @SerializedName("button_url")
        var btnBgUrl: String? = null

        @SerializedName("button_link")
        var btnJumpUrl: String? = null

        /**
         * The button counts as present only when both its text and jump URL are non-empty; btnDesc
         * and btnBgUrl are not required.
         */
        fun hasButton() = !TextUtils.isEmpty(btnText) && !TextUtils.isEmpty(btnJumpUrl)

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as PurchaseInfo

            if (bannerImgUrl != other.bannerImgUrl) return false
            if (bannerJumpUrl != other.bannerJumpUrl) return false
            if (btnText != other.btnText) return false
            if (btnDesc != other.btnDesc) return false
            if (btnBgUrl != other.btnBgUrl) return false
            if (btnJumpUrl != other.btnJumpUrl) return false

            return true
        }

        override fun hashCode(): Int {
            var result = bannerImgUrl?.hashCode() ?: 0
            result = 31 * result + (bannerJumpUrl?.hashCode() ?: 0)
            result = 31 * result + (btnText?.hashCode() ?: 0)
            result = 31 * result + (btnDesc?.hashCode() ?: 0)
            result = 31 * result + (btnBgUrl?.hashCode() ?: 0)
            result = 31 * result + (btnJumpUrl?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "PurchaseInfo(bannerImgUrl=$bannerImgUrl, bannerJumpUrl=$bannerJumpUrl, btnText=$btnText, btnDesc=$btnDesc, btnBgUrl=$btnBgUrl, btnJumpUrl=$btnJumpUrl)"
        }
    }

    /**
     * Class check first, so a subclass instance never equals this type; then only data is
     * compared.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as ReserveOrderListResponse

        if (data != other.data) return false

        return true
    }

    override fun hashCode(): Int {
        return data?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ReserveOrderListResponse(data=$data)"
    }

}
