/*
 * Drives the trip-end screen. It fetches the final trip detail for one order into a shared
 * TripEndHolder, works out the scene, normalizes the order list, and then publishes a back-click
 * listener and a status code through LiveData. It also listens for online-state changes and
 * payment results and republishes them as LiveData events. Every path that ends the screen sets
 * finishedLiveData to true and releases the order caches: finishTrip, the normal-scene click
 * listener, and the auto-jump timeout with its optional face check. initTrip must run first,
 * because it sets the order id and scene that every later call reads. onCleared undoes the
 * listener registrations and cancels any pending auto-jump.
 */
package com.didi.sdk.business.order_serving.tripend.view

import android.app.Activity
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.didi.sdk.business.api.AppContextProvider
import com.didi.sdk.business.api.ApiProvider
import com.didi.sdk.business.api.ConfigManager
import com.didi.sdk.business.api.ConnectionManager
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.FaceVerify
import com.didi.sdk.business.api.FaceVerifyManager
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.PaymentCallbacks
import com.didi.sdk.business.api.PaymentManager
import com.didi.sdk.business.api.RecordManager
import com.didi.sdk.business.api.ToastManager
import com.didi.sdk.business.api.WebNavigator
import com.didi.sdk.business.order_serving.OrderServingManager
import com.didi.sdk.business.order_serving.ServingTracker
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2
import com.didi.sdk.business.order_serving.tripend.TripEndHelper
import com.didi.sdk.business.order_serving.tripend.model.NTripDetailResponse
import com.didi.sdk.business.order_serving.tripend.model.TripEndHolder
import com.didi.sdk.business.order_serving.tripend.net.TripEndApi
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndDetail
import com.didi.sdk.business.order_serving.tripend.pojo.TripEndOrderDetail
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback

/**
 * Acts as both the online-state listener and the payment listener. It registers itself in initTrip
 * and unregisters in onCleared.
 */
internal class TripEndViewModel : ViewModel(), OnlineStateServiceProvider.OnlineStateListener, PaymentCallbacks.PaymentListener {

    private val logTag = "TripEndViewModel -> "
    /**
     * The single holder shared by all methods. initTrip writes the order id into it, the success
     * callback writes the detail, and the publish methods only read it.
     */
    private val tripEndInfo = TripEndHolder()
    // 3 marks a cancelled trip
    private var tripType: Int = 0
    private var request: Any? = null
    /**
     * Created lazily on the main looper by scheduleAutoJump. Until then it is null, so the
     * removeCallbacks calls elsewhere do nothing.
     */
    private var handler: Handler? = null

    /**
     * Starts at false and is set to true by every path that ends the screen.
     */
    val finishedLiveData = MutableLiveData<Boolean>(false)
    private val clickListenerLiveData = MutableLiveData<View.OnClickListener?>(null)
    /**
     * Carries one of the codes "1" to "4" computed in publishStatus, together with the holder they
     * were derived from.
     */
    val statusLiveData = MutableLiveData<StatusEvent?>(null)
    val paymentLiveData = MutableLiveData<PaymentEvent?>(null)
    val detailLiveData = MutableLiveData<ModeDetailState?>(null)

    /**
     * Attaches the activity to DialogManager before the request so that error and retry dialogs
     * have a host. The extra arguments come from type: type 3 sends "1" and true, type 1 sends ""
     * and false, and any other type sends "1" and false.
     */
    fun loadTripDetail(type: Int, activity: Activity?) {
        DialogManager.getInstance().attach(activity)
        val info = tripEndInfo
        // The travel id is force-unwrapped, so it must be present in the holder before this call.
        request = TripEndApi().getOrderFinalDetail(
            info.getOrderId(),
            info.getTravelId()!!,
            if (type != 1) "1" else "",
            type == 3,
            object : NetCallback<NTripDetailResponse> {
                // A non-null response is taken as a server error: its errmsg is shown and the
                // screen closes. A null response offers a retry dialog instead. Both branches
                // first clear the pending order cache.
                override fun onFailure(requestId: String?, response: BaseNetResponse?) {
                    OrderCache2.clearPending()
                    if (response != null) {
                        ToastManager.getInstance().show(response.errmsg)
                        activity?.finish()
                    } else {
                        showRetryDialog()
                    }
                }

                // A response without data is handled like a failed call with no message. Otherwise
                // the order of steps matters: the detail is stored first, the scene is re-resolved
                // from the old tripType plus the data, the orders are normalized, and only then
                // are the views and the cancel state updated. The pending cache is cleared last.
                override fun onSuccess(requestId: String?, response: NTripDetailResponse?) {
                    if (response?.data == null) {
                        OrderCache2.clearPending()
                        showRetryDialog()
                        return
                    }
                    info.setTripEndDetail(response.data)
                    tripType = TripEndHelper().resolveScene(tripType, response.data)
                    updateTripInfo(info)
                    refreshViews()
                    cancelTripIfNeeded()
                    OrderCache2.clearPending()
                }

                private fun showRetryDialog() {
                    // Skips the dialog when there is no live activity to show it on.
                    if (activity == null || activity.isFinishing) return
                    val dialogInfo = DialogServiceProvider.DialogInfo.DialogInfoBuilder()
                        .title(activity.getString(R.string.sdk_business_tripend_error_msg))
                        .trackEvent(DialogServiceProvider.DialogInfo.TrackEvent("get_order_final_detail_retry_sw"))
                        .addButton(
                            DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .type(2)
                                .text(activity.getString(R.string.sdk_business_tripend_action_retry))
                                .enabled(true)
                                .trackEvent(DialogServiceProvider.DialogInfo.TrackEvent("retry_get_order_final_detail_retry_ck"))
                                .build()
                        )
                        .addButton(
                            DialogServiceProvider.DialogInfo.DialogButtonInfo.DialogButtonInfoBuilder()
                                .type(1)
                                .text(activity.getString(R.string.sdk_business_tripend_action_close))
                                .trackEvent(DialogServiceProvider.DialogInfo.TrackEvent("finish_get_order_final_detail_retry_ck"))
                                .build()
                        )
                        .clickListener(object : DialogServiceProvider.DialogClickListener {
                            override fun onClick(action: Int, which: Int, extra: String?) {
                                // Action 1 is the close button and action 2 the retry button,
                                // matching the button types set above.
                                when (action) {
                                    1 -> activity.finish()
                                    // A retry re-enters loadTripDetail with the same type and
                                    // activity, which starts a new request and callback. Every
                                    // further failure can show another dialog.
                                    2 -> loadTripDetail(type, activity)
                                }
                            }
                        })
                        .build()
                    DialogManager.getInstance().showDialog(activity, dialogInfo)
                }
            }
        )
    }

    /**
     * Binds the click listener before the status is published, and both use the tripType just
     * resolved.
     */
    private fun refreshViews() {
        bindClickListener()
        publishStatus()
    }

    private fun cancelTripIfNeeded() {
        // Only the cancelled scene removes the order from ApiProvider.
        if (tripType == 3) {
            // A cancelled trip leaves the phone-call state of its order.
            ApiProvider.getInstance().removeOrder(tripEndInfo.getOrderId())
        }
    }

    /**
     * Goes offline and removes the pending auto-jump first. Without that, onAutoJumpTimeout could
     * later reconnect and go back online after the driver chose to finish.
     */
    fun finishTrip() {
        OnlineStateManager.getInstance().setOnlineState(OnlineStateServiceProvider.OnlineStateOption.offlineOption())
        handler?.removeCallbacks(autoJumpRunnable)
        finishedLiveData.setValue(true)
        releaseOrderResources()
    }

    private fun bindClickListener() {
        val helper = TripEndHelper()
        // Only a normal scene gets a back listener. Any other scene publishes null, so the value
        // left over from an earlier load is replaced.
        if (helper.isNormalSceneFor(tripType, tripEndInfo.getTripEndDetail())) {
            clickListenerLiveData.setValue(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    finishedLiveData.setValue(true)
                    // The tracking label follows the scene at click time: "trip_cancel" for type 3
                    // and "trip_end" for any other type.
                    if (tripType == 3) {
                        ServingTracker.trackTripFinishBack("trip_cancel", tripEndInfo.getOrderId())
                    } else {
                        ServingTracker.trackTripFinishBack("trip_end", tripEndInfo.getOrderId())
                    }
                }
            })
        } else {
            clickListenerLiveData.setValue(null)
        }
    }

    private fun publishStatus() {
        val orderDetail = tripEndInfo.getOrderDetail()
        // Type-one orders map to "3" or "4" and the rest map to "1" or "2". For example, a
        // type-one order with tripType 3 and one order in status 6 counts as ongoing, so the code
        // is "4". The same case with no qualifying order gives "3".
        val status = if (orderDetail.isTypeOne()) {
            val isOngoing = hasOngoingOrder(tripEndInfo)
            if (tripType == 3 && !isOngoing) {
                "3"
            } else {
                "4"
            }
        } else {
            if (tripType == 3) {
                "1"
            } else {
                "2"
            }
        }
        statusLiveData.setValue(StatusEvent(status, tripEndInfo))
    }

    /**
     * The order id is stored before loading because the request reads it from the holder, and the
     * same tripType doubles as the request type. Payment results are only listened for when the
     * scene is not type 3, while online-state changes are always listened for.
     */
    fun initTrip(orderId: String, tripType: Int, activity: Activity?) {
        tripEndInfo.setOrderId(orderId)
        this.tripType = tripType
        loadTripDetail(tripType, activity)
        if (tripType != 3) {
            PaymentManager.getInstance().addListener(this)
        }
        OnlineStateManager.getInstance().addListener(this)
    }

    private val autoJumpRunnable = Runnable { onAutoJumpTimeout() }

    /**
     * Runs on the main looper when the auto-jump delay posted by scheduleAutoJump expires.
     */
    fun onAutoJumpTimeout() {
        ensureServicesRunning()
    }

    /**
     * Posts only when face data exists with a positive autoJumpIn, which postDelayed treats as
     * milliseconds. Each call posts the runnable again.
     */
    fun scheduleAutoJump() {
        val face = tripEndInfo.getFace()
        if (face != null && face.autoJumpIn > 0L) {
            if (handler == null) {
                handler = Handler(Looper.getMainLooper())
            }
            handler?.postDelayed(autoJumpRunnable, face.autoJumpIn)
        }
    }

    /**
     * Reconnects first. If the driver is offline it goes online; if already online and recording
     * is active, it turns the record permission on. In every case it then moves on to the face
     * check, which decides whether the screen finishes.
     */
    private fun ensureServicesRunning() {
        ConnectionManager.getInstance().reconnect()
        val onlineManager = OnlineStateManager.getInstance()
        if (!onlineManager.isOnline()) {
            OnlineStateManager.getInstance().goOnline()
        } else {
            val recorder = RecordManager.getInstance().getRecordController()
            if (recorder.isRecording()) {
                ConfigManager.getInstance().setPermission(
                    ConfigManager.getInstance().getRecordPermission(),
                    true
                )
            }
        }
        checkFaceVerification()
    }

    /**
     * When a face check is needed and the face status is 4, a non-empty guide page is opened and
     * the screen finishes at once. Otherwise verification starts, and the screen finishes only
     * when it succeeds; on failure the result code is logged and the screen stays open. When no
     * face check is needed, or the status is anything else, the screen finishes immediately.
     * Pending auto-jumps are removed once a face check is needed, so the check does not start
     * twice.
     */
    private fun checkFaceVerification() {
        if (tripEndInfo.needFaceCheck()) {
            val face = tripEndInfo.getFace()
            handler?.removeCallbacks(autoJumpRunnable)
            if (face != null && face.status == 4) {
                if (!TextUtils.isEmpty(face.guidePage)) {
                    WebNavigator.getInstance().navigate(
                        AppContextProvider.getInstance().getContext(),
                        face.guidePage
                    )
                    finishedLiveData.setValue(true)
                    releaseOrderResources()
                } else {
                    val params = FaceVerify.Params.Builder()
                        .title(face.title)
                        .content(face.content)
                        .bizCode(face.bizCode)
                        .faceSession(face.faceSession)
                        .build()
                    FaceVerifyManager.getInstance()
                        .startVerify(params, object : FaceVerify.Callback {
                            override fun handleCallback(result: FaceVerify.Result) {
                                if (result.isSuccess()) {
                                    finishedLiveData.setValue(true)
                                    releaseOrderResources()
                                } else {
                                    Logger2.getInstance().error("onClickFinishAndContinueOrderBtn fail, faceResultCode is " + result.code)
                                }
                            }
                        })
                }
            } else {
                finishedLiveData.setValue(true)
                releaseOrderResources()
            }
        } else {
            finishedLiveData.setValue(true)
            releaseOrderResources()
        }
    }

    /**
     * Clears the order cache, unregisters the serving listener by passing null, and asks the
     * cancel manager to check and show anything outstanding.
     */
    private fun releaseOrderResources() {
        OrderCache2.clear()
        OrderServingManager.getInstance().registerListener(null)
        OrderCancelManager.getInstance().manualCheckAndShow()
    }

    /**
     * Makes sure the orders list is never null so later code can add to it. For non-type-one
     * orders the server list is cleared, so only orderDetail remains; for example, two server
     * orders become one. Type-one orders keep the server list and fall back to orderDetail only
     * when the list is empty.
     */
    fun updateTripInfo(tripEndInfo: TripEndHolder) {
        if (tripEndInfo.getTripEndDetail().orders == null) {
            tripEndInfo.getTripEndDetail().orders = ArrayList()
        }
        val orderOfDetail = tripEndInfo.getTripEndDetail().orders
        val orderDetail = tripEndInfo.getOrderDetail()
        if (!orderDetail.isTypeOne()) {
            orderOfDetail.clear()
        }
        if (orderOfDetail == null || orderOfDetail.isEmpty()) {
            val tripEndOrderDetail = tripEndInfo.getTripEndDetail().orderDetail
            if (tripEndOrderDetail != null) {
                orderOfDetail.add(tripEndOrderDetail)
            }
        }
    }

    private fun hasOngoingOrder(tripEndHolder: TripEndHolder): Boolean {
        val tripDetail = tripEndHolder.getTripEndDetail()
        if (tripDetail != null) {
            val orderOfDetail = tripDetail.orders
            return if (orderOfDetail != null && orderOfDetail.size > 0) {
                for (order in orderOfDetail) {
                    // An order counts as ongoing at status 5 or above, except for 7, 11, 12 and
                    // 2011. For example, statuses 4, 7 and 6 give true because of the 6.
                    if (order.status >= 5 &&
                        2011 != order.status && 7 != order.status &&
                        11 != order.status && 12 != order.status
                    ) {
                        return true
                    }
                }
                false
            } else false
        }
        return false
    }

    /**
     * Republishes the current scene and detail whatever the success flag is, so observers can
     * redraw after any online change.
     */
    override fun onOnline(success: Boolean, extra: Bundle?) {
        detailLiveData.setValue(ModeDetailState(tripType, tripEndInfo.getTripEndDetail()))
    }

    override fun onOffline(success: Boolean, extra: Bundle?) {
        detailLiveData.setValue(ModeDetailState(tripType, tripEndInfo.getTripEndDetail()))
    }

    /**
     * Unregisters both listeners and drops a pending auto-jump, so nothing touches this ViewModel
     * after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        PaymentManager.getInstance().removeListener(this)
        OnlineStateManager.getInstance().removeListener(this)
        handler?.removeCallbacks(autoJumpRunnable)
    }

    /**
     * For type-one orders, one event is emitted for every order whose id matches, carrying its
     * list index, matched set to true and an empty message. For other orders, the event is sent
     * only when the id is this screen's own order; the result is also stored in the holder, and
     * the event carries the message, index 0 and matched set to false.
     */
    override fun onPaymentReceived(orderId: String, success: Boolean, message: String?) {
        val orderDetail = tripEndInfo.getOrderDetail()
        if (orderDetail.isTypeOne()) {
            val orders = tripEndInfo.getTripEndDetail()?.orders
            if (orders != null) {
                orders.forEachIndexed { index: Int, order: TripEndOrderDetail ->
                    if (TextUtils.equals(order.getOrderId(), orderId)) {
                        paymentLiveData.setValue(
                            PaymentEvent(
                                success = success,
                                message = "",
                                index = index,
                                matched = true
                            )
                        )
                    }
                }
            }
        } else {
            if (TextUtils.equals(tripEndInfo.getOrderId(), orderId)) {
                Logger2.getInstance().error(logTag + "onReceive ACTION_GOT_PAYMENT")
                tripEndInfo.setPaymentResult(success, message)
                paymentLiveData.setValue(
                    PaymentEvent(
                        success = success,
                        message = message,
                        index = 0,
                        matched = false
                    )
                )
            }
        }
    }

    /**
     * Pairs a status code with the holder it was computed from.
     */
    internal class StatusEvent(val status: String, val tripEndInfo: TripEndHolder)

    /**
     * Snapshot of the scene and detail sent whenever the online state changes.
     */
    internal class ModeDetailState(val mode: Int, val detail: TripEndDetail?)

    /**
     * When matched is true, index points into the trip detail's orders list. Otherwise index is
     * always 0 and message carries the payment message.
     */
    internal class PaymentEvent(
        val success: Boolean,
        val message: String?,
        val index: Int,
        val matched: Boolean
    )

}
