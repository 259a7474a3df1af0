/*
 * Builds and sends the order-pool network requests: order-list pages, grabbing an order,
 * reserve-order detail, pickup and intercept, and adding, updating or deleting reserve route
 * settings. Instance methods keep per-list state and pass it to private companion functions. That
 * state is the tab type, page size, session id, page number, view type, route, points and tags.
 * The companion functions fill a NetRequest builder with fixed, device and location params and
 * send it through the NetClient singleton. A first-page call stamps a new session id from the
 * clock and resets the page to 0; the next-page-with-report call keeps that session and advances
 * the page, so a first-page call must come before it. Most public calls return the handle from
 * NetClient.send, and sendResult passes that handle to cancel.
 */
package com.didi.sdk.business.orderselector.request

import com.didi.sdk.business.api.ConfigService
import com.didi.sdk.business.api.DeviceInfoService
import com.didi.sdk.business.api.DriverInfoService
import com.didi.sdk.business.api.LocationService
import com.didi.sdk.business.api.MapServiceProvider.Poi
import com.didi.sdk.business.api.PermissionService
import com.didi.sdk.business.api.RequestEnvService
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.OrderSelectorConstants.RequestScene
import com.didi.sdk.business.orderselector.OrderSelectorConstants.ReserveSettingScene
import com.didi.sdk.business.orderselector.model.ModifyReserveSettingResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderDetail
import com.didi.sdk.business.orderselector.model.ReserveOrderInterceptResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ExtraInfo.SearchSettings
import com.didi.sdk.business.orderselector.model.ReserveOrderPickupResponse
import com.didi.sdk.business.orderselector.model.Route
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.net.NetClient
import com.didi.sdk.foundation.net.NetRequest
import com.didi.sdk.foundation.net.core.NetRequestType

/**
 * <pre>
 *
 * 订单池-业务请求逻辑类
 *  1.请求业务接口
 *  2.抢单业务相关请求
 *
 * </pre>
 */
class OrderListRequester(
        private val orderType: OrderTabType = OrderTabType.INSTANT,
        private val pageSize: Int = 30
) {

    /**
     * sessionId，请求时按当前时间生成
     */
    private var sessionId: Long = 0L
    /**
     * Returns the decimal string of the last stamped session id, which is "0" until a list or
     * detail call has run.
     */
    fun getSessionId() = sessionId.toString()
    /**
     * pageNo 加载下一页时自增，其它列表请求重置
     */
    private var pageNo = 0

    /**
     * Filters stored by the setters below and read again on every list call; the list builder
     * passes them through as is, even when null.
     */
    private var cateType: Int? = null
    /**
     * Supplies start_time, end_time and route_id; when set, its startTime takes priority over the
     * time in searchSettings.
     */
    private var reserveRoute: Route? = null
    /**
     * Only loadOrders reads these two points; the fetch methods take their points from
     * searchSettings instead.
     */
    private var fromPoi: Poi? = null
    private var toPoi: Poi? = null
    private var tagType: String? = null
    private var tagId: String? = null

    /**
     * The value is sent as the view_type param of later list requests.
     */
    fun setViewType(viewType: Int?) {
        cateType = viewType
    }

    fun setRoute(route: Route?) {
        this.reserveRoute = route
    }

    /**
     * Points are kept as given; the list builder uploads them only for the RESERVE tab.
     */
    fun setPois(from: Poi?, to: Poi?) {
        this.fromPoi = from
        this.toPoi = to
    }

    /**
     * Stored tags become the tag and tag_set params; fetchOrderPageWithTags can override them for
     * one call without changing them.
     */
    fun setTags(tagType: String?, tagId: String?) {
        this.tagType = tagType
        this.tagId = tagId
    }

    /**
     * 加载订单
     *
     * 会重新生成sessionId, pageNo 重置
     */
    fun <T> loadOrders(requestScene: RequestScene, broadCastOrder: SelectorBroadOrder?, callback: NetCallback<T>) {
        // Starts a new session at page 0. sortType is not passed, so the builder default 0 is
        // used. A non-null broadCastOrder is sent as report_oper. The send handle is discarded, so
        // this request cannot be cancelled through sendResult.
        sessionId = currentTimeMillis()
        pageNo = 0
        requestCyborgOrderList(orderType, requestScene, sessionId, pageNo, pageSize,
                startTime = reserveRoute?.startTime, endTime = reserveRoute?.endTime, fromPoi = fromPoi, toPoi = toPoi,
                broadCastOrder = broadCastOrder, cateType = cateType, rId = reserveRoute?.routeId, tagType = tagType,
                tagId = tagId, callback = callback)
    }

    /**
     * 拉取一次订单，会重新生成sessionId, pageNo 重置
     */
    fun <T> fetchOrderPage(requestScene: RequestScene = RequestScene.REFRESH_AUTO,
                    sortType: Int,
                    searchSettings: SearchSettings? = null,
                    callback: NetCallback<T>
    ): Any? {
        // Start time falls back in order: with no route and selectedTimeInSeconds 600, start_time
        // is 600; with a route whose startTime is 300, start_time is 300 and the search time is
        // ignored. end_time always comes from the route.
        sessionId = currentTimeMillis()
        pageNo = 0
        return requestCyborgOrderList(orderType, requestScene, sessionId, pageNo, pageSize, sortType,
                reserveRoute?.startTime ?: searchSettings?.selectedTimeInSeconds, reserveRoute?.endTime, searchSettings?.fromPoi,
                searchSettings?.toPoi, cateType = cateType, rId = reserveRoute?.routeId, tagType = tagType, tagId = tagId,
                callback = callback)
    }

    /**
     * 拉取一次订单并带上上报参数，会重新生成sessionId, pageNo 重置
     */
    fun <T> fetchOrderPageWithReport(requestScene: RequestScene = RequestScene.REFRESH_MANUAL,
                                     sortType: Int,
                                     searchSettings: SearchSettings? = null,
                                     securityReportInfo: SelectorBroadOrder,
                                     callback: NetCallback<T>
    ): Any? {
        sessionId = currentTimeMillis()
        pageNo = 0
        // Arguments after the points are positional, so their order must match the builder
        // signature: securityReportInfo fills the broadCastOrder slot, then cateType, route id,
        // tagType, tagId and callback.
        return requestCyborgOrderList(orderType, requestScene, sessionId, pageNo, pageSize, sortType,
                reserveRoute?.startTime ?: searchSettings?.selectedTimeInSeconds, reserveRoute?.endTime, searchSettings?.fromPoi, searchSettings?.toPoi,
                securityReportInfo, cateType, reserveRoute?.routeId, tagType, tagId, callback)
    }

    /**
     * 拉取下一页订单并带上上报参数，沿用当前sessionId, pageNo 自增
     */
    fun <T> fetchNextOrderPageWithReport(requestScene: RequestScene = RequestScene.REFRESH_MANUAL,
                                         sortType: Int,
                                         searchSettings: SearchSettings? = null,
                                         securityReportInfo: SelectorBroadOrder,
                                         callback: NetCallback<T>
    ): Any? {
        // Keeps the current session and pre-increments pageNo. After a first-page call left it at
        // 0, the next calls send page_no 1, then 2. If no first-page or detail call ran before,
        // session_id is sent as 0.
        return requestCyborgOrderList(orderType, requestScene, sessionId, ++pageNo, pageSize, sortType,
                reserveRoute?.startTime ?: searchSettings?.selectedTimeInSeconds, reserveRoute?.endTime, searchSettings?.fromPoi, searchSettings?.toPoi,
                securityReportInfo, cateType, reserveRoute?.routeId, tagType, tagId, callback)
    }

    /**
     * 拉取一次订单并带上上报参数，会重新生成sessionId, pageNo 重置
     */
    fun <T> fetchOrderPageWithTags(requestScene: RequestScene = RequestScene.REFRESH_MANUAL,
                                           sortType: Int,
                                           searchSettings: SearchSettings? = null,
                                           securityReportInfo: SelectorBroadOrder,
                                           tagType: String? = null,
                                           tagId: String? = null,
                                           callback: NetCallback<T>
    ): Any? {
        sessionId = currentTimeMillis()
        pageNo = 0
        // A non-null tagType or tagId argument wins for this call only. Passing null falls back to
        // the values from setTags, and the stored fields are not changed.
        return requestCyborgOrderList(orderType, requestScene, sessionId, pageNo, pageSize, sortType,
                reserveRoute?.startTime ?: searchSettings?.selectedTimeInSeconds, reserveRoute?.endTime, searchSettings?.fromPoi, searchSettings?.toPoi,
                securityReportInfo, cateType, reserveRoute?.routeId, tagType ?: this.tagType, tagId ?: this.tagId, callback)
    }

    /**
     * 拉取一次订单，会重新生成sessionId, pageNo 重置
     */
    fun <T> fetchNextOrderPage(requestScene: RequestScene = RequestScene.REFRESH_AUTO,
                           sortType: Int,
                           searchSettings: SearchSettings? = null,
                           callback: NetCallback<T>
    ): Any? {
        // Stamps a new session and sends page 0 with the same parameters as fetchOrderPage, so
        // repeated calls always return the first page.
        sessionId = currentTimeMillis()
        pageNo = 0
        return requestCyborgOrderList(orderType, requestScene, sessionId, pageNo, pageSize, sortType,
                reserveRoute?.startTime ?: searchSettings?.selectedTimeInSeconds, reserveRoute?.endTime, searchSettings?.fromPoi, searchSettings?.toPoi,
                cateType = cateType, rId = reserveRoute?.routeId, tagType = tagType, tagId = tagId, callback = callback)
    }

    fun grabOrder(orderId: String,
                  orderToken: String,
                  routeId: String?,
                  travelId: String?,
                  securityReportInfo: SelectorBroadOrder,
                  isOrderPool: Boolean,
                  callback: NetCallback<String>): Any?{
        // The order token is sent as recall_ticket, and isOrderPool picks request_source 1 or 0.
        return requestGrabOrder(orderId, orderToken, routeId, travelId, securityReportInfo, isOrderPool, callback)
    }

    /**
     * Passes the handle to cancelRequest, which does nothing for null.
     */
    fun sendResult(requester: Any?) {
        cancelRequest(requester)
    }

    fun fetchReserveOrderDetail(oid: String, routeId: String?,
                                callback: NetCallback<ReserveOrderDetail>): Any? {
        // Overwrites the shared sessionId, so a following fetchNextOrderPageWithReport continues
        // under this detail session with the old page counter. routeId is sent as travel_id.
        sessionId = currentTimeMillis()
        return requestReserveOrderDetail(oid, sessionId, routeId, callback)
    }

    fun pickupReserveOrder(oid: String,
                           interceptStatus: Int,
                           callback: NetCallback<ReserveOrderPickupResponse>): Any? {
        // interceptStatus is sent unchanged as intercept_status.
        return requestReserveOrderPickup(oid, interceptStatus, callback)
    }

    fun addReserveSetting(
            pickUpTime: Long?,
            deadlineTime: Long?,
            cyborgAuto: Boolean,
            limit: Int,
            fromPoi: Poi?,
            toPoi: Poi?,
            callback: NetCallback<ModifyReserveSettingResponse>
    ): Any? {
        // Adding sends no route id, so the route_id param is left out of the request.
        return requestUpdateRouteInfo(
                ReserveSettingScene.ADD.value,
                null,
                pickUpTime,
                deadlineTime,
                cyborgAuto,
                limit,
                fromPoi,
                toPoi,
                callback
        )
    }

    fun updateReserveSetting(
            routeId: String?,
            pickUpTime: Long?,
            deadlineTime: Long?,
            cyborgAuto: Boolean,
            limit: Int,
            fromPoi: Poi?,
            toPoi: Poi?,
            callback: NetCallback<ModifyReserveSettingResponse>
    ): Any? {
        // Same fields as adding, plus the route id of the setting being changed.
        return requestUpdateRouteInfo(
                ReserveSettingScene.UPDATE.value,
                routeId,
                pickUpTime,
                deadlineTime,
                cyborgAuto,
                limit,
                fromPoi,
                toPoi,
                callback
        )
    }

    fun deleteReserveSetting(Routeid: String?,
                             callback: NetCallback<ModifyReserveSettingResponse>
    ): Any? {
        // Every optional value is null, so the request carries only action_type, city_id, route_id
        // and, when allowed, lat and lng.
        return requestUpdateRouteInfo(
                ReserveSettingScene.DELETE.value,
                Routeid,
                null,
                null,
                null,
                null,
                null,
                null,
                callback
        )
    }

    fun interceptReserveOrder(orderId: String,
                              travelId: String,
                              intercatNoResponseflag: Int,
                              inviteOperation: Int,
                              callback: NetCallback<ReserveOrderInterceptResponse>) {
        // The send handle from the companion call is dropped, so this request cannot be cancelled.
        requestReserveOrderIntercept(orderId, travelId, intercatNoResponseflag, inviteOperation, callback)
    }


    /**
     * 请求包辅助类
     */
    companion object {

        /**
         * Session ids come from this wall-clock reading in milliseconds.
         */
        private fun currentTimeMillis() = System.currentTimeMillis()

        /**
         * let skips the cancel call when the handle is null.
         */
        private fun cancelRequest(requester: Any?) = requester?.let { NetClient.getInstance().cancel(it) }

        /**
         * 订单列表基础请求
         *
         * @param portType 入口类型，区分预约单、实时单
         * @param requestScene 加载场景
         * @param pageNo 页码
         * @param pageSize 单次拉取订单数量
         * @param sortType 排序类型
         */
        private fun <T> requestCyborgOrderList(portType: OrderTabType = OrderTabType.INSTANT,
                                               requestScene: RequestScene,
                                               sessionId: Long,
                                               pageNo: Int = 0,
                                               pageSize: Int = 30,
                                               sortType: Int = 0,
                                               startTime: Long? = 0L,
                                               endTime: Long? = 0L,
                                               fromPoi: Poi? = null,
                                               toPoi: Poi? = null,
                                               broadCastOrder: SelectorBroadOrder? = null,
                                               cateType: Int? = null,
                                               rId: String? = null,
                                               tagType: String? = null,
                                               tagId: String? = null,
                                               callback: NetCallback<T>): Any? {
            // RESERVE and SELECTOR tabs call dSearchCyborgOrderInfo; INSTANT calls
            // dGetCyborgOrderList. Both order_type and filter_type group SELECTOR with INSTANT, so
            // SELECTOR gets order_type 0 and filter_type 2 while RESERVE gets 1 and 7. loop_type
            // is 0 only for REFRESH_AUTO and 1 for every other scene. Nullable values such as
            // start_time, view_type and tag go to the builder even when null.
            val requester = NetRequest.NetRequestBuilder()
                    //基础配置
                    .api(
                        if (portType == OrderTabType.RESERVE || portType == OrderTabType.SELECTOR) {
                            "dSearchCyborgOrderInfo"
                        } else {
                            "dGetCyborgOrderList"
                        }
                    )
                    .method(NetRequestType.POST)
                    //接入参数 由Tab区分
                    .param("order_type", if (portType == OrderTabType.SELECTOR || portType == OrderTabType.INSTANT) 0 else 1)
                    .param("start_time", startTime)
                    .param("end_time", endTime)
                    .param("scene_type", requestScene.value)
                    .param("page_no", pageNo)
                    .param("page_size", pageSize)
                    .param("session_id", sessionId)
                    .param("sort_type", sortType)
                    .param("filter_type", if (portType == OrderTabType.INSTANT || portType == OrderTabType.SELECTOR) 2 else 7) //实时：2，预约7
                    .param("mic_status", if (PermissionService.getInstance().micPermission.isGranted) 1 else 0)
                    .param("loop_type", if (requestScene == RequestScene.REFRESH_AUTO) 0 else 1)
                    .param("force_offline_scene", 0)
                    //固定参数
                    .param("city_id", LocationService.getInstance().cityId)
                    .param("is_auto", 0)
                    .param("online_status", 1)
                    .param("is_need_block", 1)
                    .param("origin_id", 15)
                    //标签过滤
                    .param("view_type", cateType)
                    .param("route_id", rId)
                    .param("tag", tagType)
                    .param("tag_set", tagId)

            // 起终点仅预约单tab上传
            fromPoi?.also {
                // Start-point params are added only on the RESERVE tab, so a point given on
                // another tab is dropped.
                val  startPOI = if (portType == OrderTabType.RESERVE) fromPoi else null
                startPOI?.also {
                    requester.param("start_lat", it.latitude)
                    requester.param("start_lng", it.longitude)
                    requester.param("start_name", it.name)
                    requester.param("start_city_id", it.cityId)
                }
            }
            toPoi?.also {
                // Same tab rule as the start point, applied to the end_* params.
                val endPOI = if (portType == OrderTabType.RESERVE) toPoi else null
                endPOI?.also {
                    requester.param("end_lat", it.latitude)
                    requester.param("end_lng", it.longitude)
                    requester.param("end_name", it.name)
                    requester.param("end_city_id", it.cityId)
                }
            }

            // The report object is sent as its toString text.
            broadCastOrder?.also {
                //上报参数
                requester.param("report_oper", broadCastOrder.toString())
            }

            //定位动态参数
            if (DriverInfoService.getInstance().accessState.isAllowed) {
                // lat and lng are added only when the driver access state is allowed and a current
                // latLng exists.
                LocationService.getInstance().latLng?.also {
                    requester.param("lat", it.lat)
                    requester.param("lng", it.lng)
                }
            }
            // Speed, provider and accuracy are added whatever the access state.
            addLocationExtras(requester)
            return NetClient.getInstance().send(requester.build(), callback)
        }

        /**
         * 补充定位的速度、来源、精度
         */
        private fun addLocationExtras(builder: NetRequest.NetRequestBuilder) {
            // When no location is known, none of the three loc_* params are added.
            LocationService.getInstance().location?.also {
                builder.param("loc_speed", it.speed)
                builder.param("loc_provider", it.provider)
                builder.param("loc_accuracy", it.accuracy)
            }
        }

        /**
         * 抢单请求
         */
        private fun requestGrabOrder(cyborgOrderId: String,
                                     recallTicket: String,
                                     routeId: String?,
                                     travelId: String?,
                                     report: SelectorBroadOrder,
                                     isOrderPool: Boolean,
                                     callback: NetCallback<String>): Any? {
            // The grab request sends the order id, travel and route ids and the recall ticket. It
            // then adds fixed flags, mic status, the report text and device fields from
            // DeviceInfoService and ConfigService.
            val builder = NetRequest.NetRequestBuilder().api("dGrabOrder")
                    .method(NetRequestType.POST)
                    .param("oid", cyborgOrderId)
                    .param("travel_id", travelId)
                    .param("route_id", routeId)
                    .param("recall_ticket", recallTicket)
            // request_source is 1 for a grab from the order pool and 0 otherwise.
            builder.param("city_id", LocationService.getInstance().cityId)
                    .param("cyborgOrderType", 0)
                    .param("event_type", 0)
                    .param("force_offline_scene", 0)
                    .param("is_auto", 0)
                    .param("online_status", 1)
                    .param("mic_status", if (PermissionService.getInstance().micPermission.isGranted) 1 else 0)
                    .param("report_oper", report.toString())
                    .param("is_need_block", 1)
                    .param("origin_id", 15)
                    .param("city_id", LocationService.getInstance().cityId)
                    .param("ddfp", DeviceInfoService.getInstance().ddfp)
                    .param("deviceid", DeviceInfoService.getInstance().deviceId)
                    .param("model", DeviceInfoService.getInstance().model)
                    .param("location_country", ConfigService.getInstance().locationCountry)
                    .param("lang", DeviceInfoService.getInstance().lang)
                    .param("request_source", if (isOrderPool) {
                        1
                    } else {
                        0
                    })
            // Location extras go first here, then lat and lng behind the same access check as the
            // list request.
            addLocationExtras(builder)
            if (DriverInfoService.getInstance().accessState.isAllowed) {
                LocationService.getInstance().latLng?.also {
                    builder.param("lat", it.lat)
                    builder.param("lng", it.lng)
                }
            }
            return NetClient.getInstance().send(builder.build(), callback)
        }

        /**
         * 订单详情炸单接口
         */
        private fun requestReserveOrderIntercept(cyborgOrderId: String,
                                                 travelId: String,
                                                 intercatNoResponseFlag: Int?,
                                                 inviteOperation: Int?,
                                                 callback: NetCallback<ReserveOrderInterceptResponse>): Any? {
            // This request uses the base URL from RequestEnvService. inviteOperation is sent as
            // type and intercatNoResponseFlag as scene_type. Only mic status and location extras
            // are added, and no city or lat/lng params.
            val builder = NetRequest.NetRequestBuilder().api("dInterceptOrderDetail")
                    .baseUrl(RequestEnvService.getInstance().baseUrl)
                    .method(NetRequestType.POST)
                    .param("oid", cyborgOrderId)
                    .param("type", inviteOperation)
                    .param("scene_type", intercatNoResponseFlag)
                    .param("travel_id", travelId)
            builder.param("mic_status", if (PermissionService.getInstance().micPermission.isGranted) 1 else 0)
            addLocationExtras(builder)
            return NetClient.getInstance().send(builder.build(), callback)
        }

        /**
         * 预约提车
         */
        private fun requestReserveOrderPickup(cyborgOrderId: String,
                                      interceptStatus: Int,
                                      callback: NetCallback<ReserveOrderPickupResponse>): Any? {
            // This request also uses the RequestEnvService base URL and adds mic status and
            // location extras to the order id and intercept status.
            val builder = NetRequest.NetRequestBuilder().api("dBookingOrderPickup")
                    .baseUrl(RequestEnvService.getInstance().baseUrl)
                    .method(NetRequestType.POST)
                    .param("oid", cyborgOrderId)
                    .param("intercept_status", interceptStatus)
            builder.param("mic_status", if (PermissionService.getInstance().micPermission.isGranted) 1 else 0)
            addLocationExtras(builder)
            return NetClient.getInstance().send(builder.build(), callback)
        }

        /**
         * 预约单详情接口
         */
        private fun requestReserveOrderDetail(cyborgOrderId: String,
                                              sessionId: Long,
                                              travelId: String?,
                                              callback: NetCallback<ReserveOrderDetail>): Any? {
            // Only the order id, travel id and session id are sent, with no mic, device or
            // location params.
            val builder = NetRequest.NetRequestBuilder().api("dBookingOrderDetail")
                    .method(NetRequestType.POST)
                    .baseUrl(RequestEnvService.getInstance().baseUrl)
                    .param("oid", cyborgOrderId)
                    .param("travel_id", travelId)
                    .param("session_id", sessionId)
            return NetClient.getInstance().send(builder.build(), callback)
        }

        /**
         * 预约设置
         */
        private fun requestUpdateRouteInfo(actionType: Int,
                                           routeId: String?,
                                           startTime: Long?,
                                           endTime: Long?,
                                           isCyborgAuto: Boolean?,
                                           rideLimit: Int?,
                                           startPoi: Poi?,
                                           endPoi: Poi?,
                                           callback: NetCallback<ModifyReserveSettingResponse>): Any? {
            // Handles add, update and delete, chosen by actionType. Unlike the list request, each
            // optional value is added only when it is non-null.
            val builder = NetRequest.NetRequestBuilder().api("dUpdateRouteInfo")
                    .method(NetRequestType.POST)
                    .param("action_type", actionType)
            builder.param("city_id", LocationService.getInstance().cityId)
            routeId?.also { builder.param("route_id", it) }
            // One start time fills both start_time and expire_time; for example, 300 sends 300 for
            // both.
            startTime?.also { builder.param("start_time", it).param("expire_time", it) }
            endTime?.also { builder.param("end_time", it) }
            // The boolean becomes 1 for true and 0 for false.
            isCyborgAuto?.also { builder.param("is_cyborg_auto", if (it) 1 else 0) }
            rideLimit?.also { builder.param("ride_limit", it) }
            // Points are uploaded with name and city id when given, whatever the tab.
            startPoi?.also {
                builder.param("start_lat", it.latitude)
                        .param("start_lng", it.longitude)
                        .param("start_name", it.name)
                        .param("start_city_id", it.cityId)
            }
            endPoi?.also {
                builder.param("end_lat", it.latitude)
                        .param("end_lng", it.longitude)
                        .param("end_name", it.name)
                        .param("end_city_id", it.cityId)
            }
            // The same access check as the list and grab requests decides whether lat and lng are
            // sent.
            if (DriverInfoService.getInstance().accessState.isAllowed) {
                LocationService.getInstance().latLng?.also {
                    builder.param("lat", it.lat)
                    builder.param("lng", it.lng)
                }
            }
            return NetClient.getInstance().send(builder.build(), callback)
        }
    }
}
