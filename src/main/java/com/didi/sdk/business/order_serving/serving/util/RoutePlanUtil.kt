/*
 * Loads the route plan for one travel id through OrderStatusApi, one request at a time, each
 * guarded by its own TimeoutHelper. A successful response is stored in the companion's shared
 * list, after its prices are applied to OrderCache. If any returned order id is unknown to
 * OrderCache, the request is repeated once before delivery. Error responses and network failures
 * share one retry counter, allowing three extra attempts before onError. start resets the counters
 * and must be the entry point, since the request reads the stored travel id, type and callback.
 */
package com.didi.sdk.business.order_serving.serving.util

import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.order_serving.serving.model.NRoutePlanData
import com.didi.sdk.business.order_serving.serving.model.NRoutePlanResponse
import com.didi.sdk.business.order_serving.serving.net.OrderStatusApi
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.SafeBroadcastRegistrar
import com.didi.sdk.tools.utils.SpannableUtilsKt

/**
 * 云端规划路线查询工具，用于获取司机端的路线规划信息。
 */
class RoutePlanUtil {

    /**
     * onRouteLoaded receives the shared list and the route type that was requested; onError
     * receives the server message, or an empty string when none came back.
     */
    interface RoutePlanCallback {
        fun onRouteLoaded(data: List<NRoutePlanData>?, routeType: Int)
        fun onError(errMsg: String?)
    }

    // 请求失败时最多重试3次
    private var retryCount = 0

    private var callback: RoutePlanCallback? = null

    /**
     * The missing-order check runs only while this is 0, so unknown order ids trigger at most one
     * extra request per start.
     */
    private var missingOrderCount = 0
    private var routeType = 0
    private var travelId: String? = null

    fun start(travelId: String?, routeType: Int, callback: RoutePlanCallback?) {
        this.travelId = travelId
        this.routeType = routeType
        this.callback = callback
        retryCount = 0
        missingOrderCount = 0
        requestRoutePlan()
    }

    private fun requestRoutePlan() {
        // A fresh helper per attempt, so a late reply to an earlier timed-out attempt is dropped
        // by its own check and does not stop the newer timer.
        val th = TimeoutHelper()
        val loadRouteCallback = object: NetCallback<NRoutePlanResponse> {
            override fun onSuccess(requesUrl: String?, response: NRoutePlanResponse?) {

                if (th.isTimedOut) {
                    return
                } else {
                    th.stopTimer2()
                }

                if (response != null && response.errno == 0) {
                    // The shared list is overwritten before the missing-order check, so even a
                    // response that is about to be re-requested replaces the cached routes.
                    setSharedRouteList(response.mRouteList) // 数据库缓存
                    if (missingOrderCount == 0) {
                        var isNeedRetry = false
                        // Reads the list just stored by setSharedRouteList, so this checks the
                        // orders from this response.
                        for (orderItem in routePlanList.orEmpty()) {
                            if (orderItem != null) {
                                val orderId: String? = orderItem.mOid // oid
                                val detail = OrderCache.getInstance().getOrderStatus(orderId)
                                // 1025: 本地数据库中找不到该订单
                                if (1025 == detail) {
                                    Logger2.getInstance().info("order id = $orderId can not find in db")
                                    isNeedRetry = true
                                    break
                                }
                            }
                        }
                        // The extra request here does not use retryCount, so it does not reduce
                        // the three retries left for failures.
                        if (isNeedRetry) {
                            missingOrderCount++
                            requestRoutePlan()
                            // 如果返回的数据包含订单id，并至少一个在本地找不到，重新请求数据
                            return
                        }
                    }
                    deliverCallback(callback)
                } else {
                    // An error response uses the same counter as network failures: after three
                    // retries in any mix, the fourth failure reaches onError.
                    if (!retryRequest() && callback != null) {
                        callback!!.onError(response?.errmsg ?: "")
                    }
                }
            }

            override fun onFailure(requesUrl: String?, response: BaseNetResponse?) {
                if (th.isTimedOut) {
                    return
                } else {
                    th.stopTimer2()
                }

                // Same rule as retryRequest: retryCount 0, 1 and 2 each lead to another attempt;
                // at 3 the error is reported.
                if (retryCount < 3) {
                    retryCount = retryCount + 1
                    requestRoutePlan()
                } else if (callback != null) {
                    callback!!.onError(response?.errmsg ?: "")
                    Logger2.getInstance().info("RoutePlanUtil onReceiveError = " + response?.errmsg)
                }
            }
        }

        // Checked before the timer starts, so a blank id fails at once without a network call or
        // timeout.
        if (SpannableUtilsKt.helper.isBlankText(travelId)) {
            if (callback != null) {
                Logger2.getInstance().log("RoutePlanUtil", "DONT_NET>>>travel_id=null")
                callback!!.onError("travelID == null")
            }
            return
        }

        // 添加超时定时器
        th.startTimer2(loadRouteCallback)

        val mApi = OrderStatusApi()
        mApi.queryRoutePlanning(travelId!!, routeType, loadRouteCallback)
    }

    /**
     * Delivers the shared list, not the response object, so callers see what setSharedRouteList
     * stored.
     */
    private fun deliverCallback(callback: RoutePlanCallback?) {
        if (callback != null) {
            callback.onRouteLoaded(routePlanList, routeType)
            trackRouteAction()  // 向其他地方提交一个请求登记
            // The debug dump is built only for a non-empty list; null items are skipped.
            if (routePlanList != null && !routePlanList!!.isEmpty()) {
                val todoList = StringBuffer()
                for (item in routePlanList!!) {
                    if (item != null) {
                        todoList.append("    ->> -NET OrderId=" + item.mOid
                                + " | "
                                + item.mCoordName
                                + " |("
                                + item.mLat
                                + ","
                                + item.mLng
                                + ")"
                                + " | "
                                + item.mPassengerName
                                + " | type="
                                + item.mType)
                    }
                }
                Logger2.getInstance().debug("$todoList >>Length= " + routePlanList!!.size)
            }
        }
    }

    private fun trackRouteAction() {
        SafeBroadcastRegistrar.sendAction("action_route_plan_to_get_msgbox")
    }

    /**
     * Returns true when another attempt was started, so the caller reports the error only after
     * retries run out.
     */
    private fun retryRequest(): Boolean {
        if (retryCount < 3) {
            retryCount++
            requestRoutePlan()
            return true
        }
        return false
    }

    companion object {
        /**
         * Held in the companion, so every RoutePlanUtil instance reads and overwrites the same
         * list; it starts out empty, not null.
         */
        private var routePlanList: List<NRoutePlanData>? = ArrayList()

        @JvmStatic
        @Synchronized
        fun getSharedRouteList(): List<NRoutePlanData>? {
            return routePlanList
        }

        @JvmStatic
        fun setSharedRouteList(routeList: List<NRoutePlanData>?) {
            // Prices are pushed into OrderCache before the list is replaced, so both hold the same
            // routes.
            OrderCache.getInstance().applyRoutePlanPrices(routeList)
            routePlanList = routeList
        }
    }
}
