/*
 * Models a paged list of reserve orders parsed from JSON by Gson through the SerializedName keys,
 * together with its sorting, tag and search filters and groups of strived orders. A caller should
 * call normalize() on ReserveOrderPage before mergeStrivedOrder(). normalize() clears the has-next
 * flag for short pages, indexes the sort types, and links each strived group. That linking sets
 * firstOrder, the value that mergeStrivedOrder() then puts at the head of orderList. If the two
 * calls are swapped, nothing is merged and the size check counts an extra order.
 */
package com.didi.sdk.business.orderselector.model

import android.text.Spannable
import android.text.Spanned
import android.text.TextUtils
import com.didi.sdk.business.api.AppInfoService
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.IMServiceProvider
import com.didi.sdk.business.api.MapServiceProvider
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.orderselector.model.RouteOrder
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.tools.utils.CoordinateUtils
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Top-level envelope; every page field and the route, intercept and edit settings are reached
 * through data, which may be null.
 */
data class ReserveOrderListResponse(
    @SerializedName("data") val data: Data? = null
) : BaseNetResponse() {

    /**
     * Open so that Data can inherit every paging field and both post-processing methods.
     */
    open class ReserveOrderPage(
        @SerializedName("total_num") var totalNum: Int = 0,
        // 判断是否还有更多订单可以加载
        @SerializedName("has_next") var hasNextFlag: Int = 1,
        // 筛选数据
        @SerializedName("sort_type_set") var sortTypeList: ArrayList<OrderSelectorSortType>? =
            arrayListOf(),
        @SerializedName("tag_set") var tagSetList: ArrayList<TagSet>? = arrayListOf(),
        @SerializedName("extra_info") var extraInfo: ExtraInfo? = null,

        // 预约单订单列表
        @SerializedName(
            value = "unstrived_order_list",
            alternate = ["order_list", "booking_order_list"]
        ) var orderList: MutableList<ReserveOrder>? = null,
        // 抢单列表(用户分组)
        @SerializedName(
            value = "strived_orders",
            alternate = ["strived_order_list"]
        ) var strivedOrderInfo: List<StrivedOrderInfo>? = null,

        // 顺风车for_sale力推
        @SerializedName("for_sale") var purchaseInfo: PurchaseInfo? = null
    ) {
        /**
         * Only the value 1 means more pages; the default of 1 holds when the key is absent, until
         * normalize() may lower it.
         */
        fun hasNext() = hasNextFlag == 1

        /**
         * 修复线上数据的偏差
         */
        fun normalize(): ReserveOrderPage {
            // Gives each sort type its position in the server list, so the first entry gets index
            // 0.
            sortTypeList?.forEachIndexed { index, sortType ->
                sortType.setIndex(index)
            }

            // A null list counts as 0, so a page with 12 orders or with no list gets hasNext()
            // false. With 30 or more orders the server's has_next value is kept.
            if ((orderList?.size ?: 0) < 30) {
                hasNextFlag = 0
            }

            // 将抢单组装为一组订单进行展示
            strivedOrderInfo?.forEach { strivedOrderInfo ->
                strivedOrderInfo.linkOrders()
            }

            // Any start or end point whose coordinates fail CoordinateUtils.isValidLatLng is
            // dropped to null, so readers of searchSettings see either a valid point or none.
            extraInfo?.searchSettings?.let {
                if (it.fromPoi != null && !CoordinateUtils.isValidLatLng(it.fromPoi!!.latitude, it.fromPoi!!.longitude)) {
                    it.fromPoi = null
                }
                if (it.toPoi != null && !CoordinateUtils.isValidLatLng(it.toPoi!!.latitude, it.toPoi!!.longitude)) {
                    it.toPoi = null
                }
            }

            // Returns the same instance so the calls can be chained.
            return this
        }

        /**
         * 将后台返回的抢单合并到列表内
         */
        fun mergeStrivedOrder(): ReserveOrderPage {
            // A missing list is replaced with an empty one, so after this call orderList is never
            // null.
            if (orderList == null) {
                orderList = ArrayList()
            }

            // Only the first group is merged, and only its firstOrder; that value stays null
            // unless normalize() has already run linkOrders() on it.
            val strivedOrder = strivedOrderInfo?.getOrNull(0)?.firstOrder
            strivedOrder?.let {
                // Inserting at index 0 shifts every server order down one place, so the strived
                // order always shows first.
                orderList!!.add(0, it)
            }
            // Returns the same instance so the calls can be chained.
            return this
        }
    }

    /**
     * One group of orders already strived for, shown under one header; the title, price and link
     * are copied onto the group's first order by linkOrders().
     */
    data class StrivedOrderInfo(
        // 列表头部的title
        @SerializedName("title") var title: String? = null,
        @SerializedName("desc") var desc: String? = null,
        @SerializedName("total_price") var totalPrice: String? = null,
        @SerializedName("link_info") var moreEntrance: MoreEntrance? = null,
        @SerializedName("order_list") var orders: ArrayList<StrivedReserveOrder>? = null
    ) {
        /**
         * Set only by linkOrders(), and stays null if orders is null or empty.
         */
        var firstOrder: StrivedReserveOrder? = null
            private set

        /**
         * Walks the group once to build a forward chain and a comma-joined id list, then marks the
         * first order as the group head.
         */
        fun linkOrders() {
            val concatOids = StringBuilder()

            // With more than one order each one points to the next, so for ids A, B, C we get
            // A→B→C and "A,B,C,". With one or no order the run branch adds the first id, or ""
            // when the list is empty, plus a comma.
            orders?.let { orderList ->
                orderList.takeIf { it.size > 1 }?.let { _list ->
                    _list.forEachIndexed { index, strivedOrder ->
                        if (index < _list.size - 1) {
                            strivedOrder.next = _list[index + 1]
                        }
                        concatOids.append(strivedOrder.mOid)
                        concatOids.append(",")
                    }

                } ?: orderList.run {
                    val oid = getOrNull(0)?.mOid ?: ""
                    concatOids.append(oid)
                    concatOids.append(",")
                }

                // Removes the trailing comma; an empty list ends as "" because "," is always
                // appended first.
                concatOids.deleteCharAt(concatOids.length - 1)

                // The header data and the id string live only on the first order, and the others
                // reach them through the next chain.
                if (orderList.isNotEmpty()) {
                    orderList[0].apply {
                        groupTitle = this@StrivedOrderInfo.title
                        groupPrice = this@StrivedOrderInfo.totalPrice
                        moreEntrance = this@StrivedOrderInfo.moreEntrance
                        this.concatOids = concatOids.toString()
                        firstOrder = this
                    }
                }
            }
        }

        /**
         * Link text and target for the group's "more" entry; both default to "" when missing.
         */
        data class MoreEntrance(
            @SerializedName("txt") val text: String = "",
            @SerializedName("url") val jumpUrl: String = ""
        )

        /**
         * An order inside a strived group; next, groupTitle, groupPrice and moreEntrance are
         * filled in locally by linkOrders() and not taken from JSON.
         */
        data class StrivedReserveOrder(
            @SerializedName("status_desc") val statusText: String? = null,
            @SerializedName("recommend") val recommendInfo: RecommendInfo? = null,
            var groupTitle: String? = null,
            var groupPrice: String? = null,
            var next: StrivedReserveOrder? = null,
            var moreEntrance: MoreEntrance? = null
        ) : ReserveOrder() {
            /**
             * Comma-joined ids of the whole group, set on the first order only; it is declared in
             * the body, so it takes no part in equals or hashCode.
             */
            var concatOids: String? = null

            fun hasNext() = next != null

            /**
             * super.equals first confirms the same runtime class, which is what makes the cast
             * below valid.
             */
            override fun equals(other: Any?): Boolean {
                if (!super.equals(other)) return false
                other as StrivedReserveOrder
                // Comparing next compares the rest of the chain recursively, so two heads are
                // equal only if every later order also matches.
                return statusText == other.statusText && recommendInfo == other.recommendInfo &&
                        groupTitle == other.groupTitle && groupPrice == other.groupPrice &&
                        next == other.next && moreEntrance == other.moreEntrance
            }

            /**
             * Includes next, so hashing a group head also hashes every order after it.
             */
            override fun hashCode(): Int = 31 * super.hashCode() +
                    listOf(statusText, recommendInfo, groupTitle, groupPrice, next, moreEntrance).hashCode()

            data class RecommendInfo(
                @SerializedName("icon_url") var iconUrl: String? = null,
                @SerializedName("txt") var text: String? = null
            ) {
                // True only for non-null, non-empty text.
                fun hasText() = !TextUtils.isEmpty(text)
            }
        }
    }

    /**
     * A single reserve order as shown in the list. It adapts its server fields to the RouteOrder
     * getters, and mOid, mType, mPushToken and the start and end points come from BroadOrder.
     */
    open class ReserveOrder(
        // 服务端字段
        @SerializedName("from_distance") val fromDistance: String? = null,
        @SerializedName("to_distance") val toDistance: String? = null,
        @SerializedName("top_label") var label: String? = null,
        @SerializedName("title") @get:JvmName("getReserveTitle") val title: String? = null,
        @SerializedName("seat_num") val seatCount: Int = 0,
        @SerializedName("tag_list") val tags: ArrayList<Tag>? = null,
        @SerializedName("travel_id") var travelId: String? = null,
        @SerializedName("phone_ctrl") val phoneCtrl: IMServiceProvider.ContactBtnControlInfo? = null,
        @SerializedName("drvBindData") val drvBindData: String? = null,
        @SerializedName("phone") @get:JvmName("getReservePhone") val phone: String? = null,
        @SerializedName("im_ctrl") val imCtrl: IMServiceProvider.ContactBtnControlInfo? = null,
        @SerializedName("im_key") val imSecretKey: String? = null,
        @SerializedName("im_driver_head_url") val driverAvatarUrl: String? = "",
        @SerializedName("passenger_id") val psgId: Long = 0L,
        @SerializedName("passenger_nickname") val psgNickname: String? = "",
        @SerializedName("passenger_headpic") val psgAvatarUrl: String? = "",
        @SerializedName("sid") val sid: Int = 0,
        @SerializedName("business_id") val businessId: Int = 0,
        @SerializedName("strive_car_level") val carLevel: String? = AppInfoService.getInstance().carLevel,
        @SerializedName("order_status") val orderStatus: Int = 0,
        @SerializedName("fee_detail") val feeDetailPageUrl: String? = "",
        // 补贴
        @SerializedName("area") val area: Int? = 0,
        @SerializedName("bonus_type") val bonusType: Int? = 0,
        @SerializedName("without_bonus_price") val withoutBonusPrice: BroadOrder.PriceInfo? = null,
        @SerializedName("bonus_url") val bonusUrl: String? = null,
        @SerializedName("bonus_txt") val bonusTxt: String? = null
    ) : BroadOrder(""), RouteOrder {
        //存储渲染数据
        var maxAddressWidth: Int? = null
        // The fields below hold values cached for rendering. None of them is part of equals or
        // hashCode, so filling them does not change an order's identity in lists.
        var fromDistanceGravity: Int? = null
        var toDistanceGravity: Int? = null
        var labelParsed: Spanned? = null
        var titleParsed: String? = null
        var tagsParsed: List<Tag>? = null
        var priceParsed: Spannable? = null
        var textStatus: String? = null
        // Read from JSON by Gson even though it is declared outside the constructor.
        @SerializedName("extra_type") var extraType: Int = 0
        // Stores the gravity in the slot chosen by the flag and returns that same gravity, because
        // apply returns its receiver.
        fun setDistanceGravity(gravity: Int, fromDistance: Boolean) = gravity.apply {
            if (fromDistance) fromDistanceGravity = gravity
            else toDistanceGravity = gravity
        }

        var isShowGroupTitle: Boolean = false

        override fun getStartPoint(): MapServiceProvider.Poi = startPoi
        override fun getEndPoint(): MapServiceProvider.Poi = endPoi

        // Statuses of 0 or below, including the default 0, count as having no status.
        override fun hasOrderStatus(): Boolean {
            return orderStatus > 0
        }
        override fun getOrderId(): String {
            return mOid
        }

        override fun getOrderType(): Int {
            return mType
        }

        override fun getStatus(): Int {
            return orderStatus
        }

        override fun getOrderSid(): Int {
            return sid
        }

        override fun getBizId(): Int {
            return businessId
        }

        // area is nullable, so a null value yields the string "null" and the default yields "0".
        override fun getAreaId(): String = area.toString()
        override fun getStriveCarLevel(): String? = carLevel
        override fun getDriverBindData(): String? = drvBindData
        override fun getPassengerId(): Long = psgId
        override fun getPassengerAvatar(): String? = psgAvatarUrl
        override fun getPassengerNickname(): String? = psgNickname
        override fun getImKey(): String? = imSecretKey
        override fun getDriverAvatar(): String? = driverAvatarUrl
        override fun getPhoneNumber(): String? = phone
        // A reserve order is never reported as real-time.
        override fun isRealTimeOrder() = false

        // Equality uses only the id, push token, distances, label, tags, travel id, status and the
        // group-title flag; two orders that differ only in title, phone or cached rendering data
        // are equal.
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

            if (isShowGroupTitle != other.isShowGroupTitle) return false
            return true
        }

        // Hashes exactly the fields that equals compares, in the same order, so equal orders
        // always hash alike.
        override fun hashCode(): Int {
            var result = mOid.hashCode()
            result = 31 * result + (mPushToken?.hashCode() ?: 0)
            result = 31 * result + (fromDistance?.hashCode() ?: 0)
            result = 31 * result + (toDistance?.hashCode() ?: 0)
            result = 31 * result + (label?.hashCode() ?: 0)
            result = 31 * result + (tags?.hashCode() ?: 0)
            result = 31 * result + (travelId?.hashCode() ?: 0)
            result = 31 * result + orderStatus

            result = 31 * result + isShowGroupTitle.hashCode()

            return result
        }

        data class Tag(
            @SerializedName("txt") val text: String? = "",
            @SerializedName("style") val style: Int = 0
        ) {
            /**
             * Style resolved locally from style, not from the server key.
             */
            var tagStyle: OrderSelectorConstants.ReserveOrderTagStyle? = null
        }
    }

    /**
     * A filter tag; isSelect records whether the user picked it.
     */
    data class TagSet(
        @SerializedName("name") var name: String? = null,
        @SerializedName("type") var type: String? = null,
        var isSelect: Boolean = false
    )

    /**
     * Page-level settings; a refresh interval of 30 seconds applies when the key is absent.
     */
    data class ExtraInfo(
        @SerializedName("auto_refresh_time") var autoRefreshDurationInSeconds: Long = 30,
        @SerializedName("sort_type") var selectedSortType: Int = 0,
        @SerializedName("fresh_order_num") var orderCount: Int = 0,
        @SerializedName("search_setting") var searchSettings: SearchSettings? = null,
        @SerializedName("effective_right_info") var effectiveRightInfo: EffectiveRightInfo? = null,
        @SerializedName("tag") var tag: String? = null
    ) : Serializable {
        /**
         * Time window and route points for searching; normalize() nulls any point with invalid
         * coordinates.
         */
        data class SearchSettings(
            @SerializedName("start_time") var startTimeInSeconds: Long = 0L,
            @SerializedName("end_time") var endTimeInSeconds: Long = 0L,
            @SerializedName("time") var selectedTimeInSeconds: Long = 0L,
            @SerializedName("start_point") var fromPoi: MapServiceProvider.Poi? = null,
            @SerializedName("end_point") var toPoi: MapServiceProvider.Poi? = null,
            @SerializedName("tips") var tipsToast: String? = null,
            @SerializedName("start_dest_limit_distance") var distanceLimit: Int? = 3000,
            var formattedSelectedTime: String? = null
        ) : Serializable {
            /**
             * Compares epoch seconds: start must be at least 1, end after start and end still
             * ahead of now. For example, start 100 and end 200 fail once the clock passes 200.
             */
            fun isTimeValid() = startTimeInSeconds >= 1 && endTimeInSeconds > startTimeInSeconds &&
                    endTimeInSeconds > (System.currentTimeMillis() / 1000)
        }

        data class EffectiveRightInfo(
            @SerializedName("txt") var txt: String? = null
        ) : Serializable
    }

    /**
     * Route state and the dialogs shown before a route is added or changed.
     */
    data class CurrentRouteInfo(
        @SerializedName("route_id") var routeId: String? = null,
        @SerializedName("status_info") var statusInfo: StatusInfo? = null,
        @SerializedName("add_route_intercept") var addRouteIntercept: DialogServiceProvider.DialogInfo? = null,
        @SerializedName("modify_route_intercept") var modifyRouteIntercept: DialogServiceProvider.DialogInfo? = null,
        @SerializedName("time_range_set") var timeRangeSet: ArrayList<Any>? = null,
        @SerializedName("ride_limit_set") var rideLimitSet: ArrayList<Any>? = null
    ) : Serializable {
        data class StatusInfo(
            @SerializedName("status") var status: Int = 0,
            @SerializedName("text") var text: String? = "",
            @SerializedName("background_color") var backgroundColor: String? = null
        )
    }

    /**
     * Adds route, intercept and edit settings to the page fields inherited from ReserveOrderPage,
     * so normalize() and mergeStrivedOrder() also work on it.
     */
    data class Data(
        @SerializedName("closed") var disallowInfo: OrderSelectorDisableInfo? = null,// model禁发信息
        @SerializedName("set_online_check") var startOffInterceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse? = null,
        @SerializedName("speed_check") var speedInterceptInfo: OrderSelectorSpeedInterceptInfo? = null,
        @SerializedName("current_route_info") var currentRouteInfo: CurrentRouteInfo? = null,
        @SerializedName("route_list") var subscribeRouteList: List<Route>? = null,
        @SerializedName("edit_config") var editSettings: ReserveEditSettings? = null
    ) : ReserveOrderPage()

    data class PurchaseInfo(
        @SerializedName("image_url") var bannerImgUrl: String? = null,
        @SerializedName("link_url") var bannerJumpUrl: String? = null,
        @SerializedName("button_txt") var btnText: String? = null,
        @SerializedName("button_desc") var btnDesc: String? = null,
        @SerializedName("button_url") var btnBgUrl: String? = null,
        @SerializedName("button_link") var btnJumpUrl: String? = null
    ) {
        /**
         * The button counts only if both its text and its jump link are non-empty; the banner
         * fields are not checked.
         */
        fun hasButton() = !TextUtils.isEmpty(btnText) && !TextUtils.isEmpty(btnJumpUrl)
    }

}
