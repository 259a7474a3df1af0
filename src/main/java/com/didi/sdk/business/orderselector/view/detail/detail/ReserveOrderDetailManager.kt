/*
 * Runs the network requests behind a reserve order's detail view through one OrderListRequester:
 * fetching the detail, grabbing, picking up and intercepting the order. Request handles returned
 * by the requester go into a shared pending list. Calling release hands each handle to
 * api.sendResult, clears the list and stops the grab striver. Detail results are reposted through
 * DelayedTaskUtils before they reach the piece-data callback. Each pickup response's intercept
 * status is carried into the next pickup request. The lifecycle owner is supplied as a function
 * and is read only when a grab starts.
 */
package com.didi.sdk.business.orderselector.view.detail.detail

import androidx.lifecycle.LifecycleOwner
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.model.ReserveOrderDetail
import com.didi.sdk.business.orderselector.model.ReserveOrderInterceptResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderPickupResponse
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.request.LiveOrderStriver
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.util.DelayedTaskUtils

class ReserveOrderDetailManager(
    private val api: OrderListRequester = OrderListRequester(),
    private val fetchLifecycleOwner: () -> LifecycleOwner,
    private val pieceDataCallback: PieceDataCallback<ReserveOrderDetail.Data>,
    private val grabOrderCallback: GrabOrderCallback,
    private val pickupCallback: PickupCallback
) {

    companion object

    /**
     * Handles of requests sent by this manager; the request methods fill it and only release
     * drains it.
     */
    private val pendingList: MutableList<Any> by lazy {
        mutableListOf()
    }

    /**
     * One callback instance is shared by every detail request.
     */
    private var detailCallback = ReserveOrderDetailCallback(pieceDataCallback)

    private var grabOrderManager = LiveOrderStriver(grabOrderCallback)

    // Sent with the next pickup request; updated from each pickup response.
    private var pickupType = 1

    fun requestOrderDetail(oid: String, trackId: String) {
        // A null handle is not tracked, so release never passes it to sendResult.
        api.fetchReserveOrderDetail(oid, trackId, detailCallback)?.let { pendingList.add(it) }
    }

    fun grabOrder(broadOrder: ReserveOrderListResponse.ReserveOrder, cheatModel: SelectorBroadOrder) {
        Logger2.getInstance().d("OrderDetailReqManager -> ", "grabOrder")
        // The lifecycle owner is fetched at grab time, not at construction.
        grabOrderManager.observe(fetchLifecycleOwner.invoke())
        grabOrderManager.startStrive(broadOrder as BroadOrder, cheatModel, api, null)
    }

    fun resetPickupType() {
        pickupType = 1
    }

    fun requestPickup(oid: String) {
        api.pickupReserveOrder(oid, pickupType, object : NetCallback<ReserveOrderPickupResponse> {
            override fun onSuccess(s: String?, response: ReserveOrderPickupResponse?) {
                // A null response shows the pickup dialog with no info instead of reporting a
                // result.
                response?.let {
                    // A missing data object or status falls back to 1; for example, a response
                    // whose data is null sets pickupType to 1 and calls onPickupResult with null
                    // data.
                    pickupType = it.data?.interceptStatus ?: 1
                    pickupCallback.onPickupResult(oid, it.data)
                } ?: pickupCallback.onPickupDialog(null)
            }

            override fun onFailure(s: String?, response: BaseNetResponse?) {
                pickupCallback.onPickupDialog(null)
            }
        })?.let { pendingList.add(it) }
    }

    fun interceptOrder(oid: String, travelId: String, type: Int, subType: Int,
                       callback: NetCallback<ReserveOrderInterceptResponse>) {
        pendingList.add(api.interceptReserveOrder(oid, travelId, type, subType, callback))
    }

    fun getApiState(): String {
        return api.getSessionId()
    }

    fun release() {
        Logger2.getInstance().d("OrderDetailReqManager -> ", "release")
        // Every tracked handle goes to sendResult before the list is cleared, so a second release
        // sends nothing.
        for (result in pendingList) {
            api.sendResult(result)
        }
        pendingList.clear()

        grabOrderManager.stop()
    }

    class ReserveOrderDetailCallback(val callback: PieceDataCallback<ReserveOrderDetail.Data>)
        : NetCallback<ReserveOrderDetail> {
        override fun onFailure(s: String?, response: BaseNetResponse?) {
            // The callback is posted through DelayedTaskUtils with zero delay rather than called
            // inline; a null response is reported as errno -1 with an empty message.
            DelayedTaskUtils.postDelayed(Runnable {
                callback.onFailure(response?.errno ?: -1, response?.errmsg ?: "")
            }, 0)
        }

        override fun onSuccess(s: String?, response: ReserveOrderDetail?) {
            // A null response is dropped, so neither onSuccess nor onFailure reaches the callback.
            DelayedTaskUtils.postDelayed(Runnable {
                response?.let {
                    callback.onSuccess(it)
                }
            }, 0)
        }
    }

    interface PieceDataCallback<T> {
        fun onFailure(rescode: Int, errmsg: String)
        fun onSuccess(respModel: ReserveOrderDetail)
    }

    /**
     * Adds grab dialog hooks to the striver's listener, and this manager hands it to
     * LiveOrderStriver.
     */
    interface GrabOrderCallback : LiveOrderStriver.OrderStriverListener {
        fun onGrabDialog(dialogInfo: DialogServiceProvider.DialogInfo)
        fun onGrabFailureDialog(dialogInfo: DialogServiceProvider.DialogInfo)
    }

    interface PickupCallback {
        fun onPickupResult(oid: String, pickupData: ReserveOrderPickupResponse.PickupData?)
        fun onPickupDialog(dialogInfo: DialogServiceProvider.DialogInfo?)
    }
}
