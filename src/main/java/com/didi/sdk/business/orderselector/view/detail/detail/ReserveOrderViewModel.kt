/*
 * Backs a reserve-order detail screen: a ViewModel that is given order identifiers, hands network
 * work to a ReserveOrderDetailManager and turns the manager's callbacks into LiveData for the
 * view. A detail load goes from refresh through the manager's piece-data callback into
 * detailResult, which also feeds recommendOrders. A successful load then calls fetchInterceptInfo,
 * which fills interceptResponse. Grab and pickup requests go out through grabOrder and goPickUp,
 * and their outcomes come back as UiEvent values, toast text or loading toggles. configure has to
 * run before the request methods, because the lifecycle owner and orderId are lateinit and the
 * manager reads the owner lazily through a lambda.
 */
package com.didi.sdk.business.orderselector.view.detail.detail

import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.didi.sdk.business.api.DialogManager
import com.didi.sdk.business.api.DialogServiceProvider
import com.didi.sdk.business.api.OnlineStateManager
import com.didi.sdk.business.api.OnlineStateServiceProvider
import com.didi.sdk.business.api.TrackService
import com.didi.sdk.business.api.serving.OrderServingService
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorCallbacks
import com.didi.sdk.business.orderselector.OrderSelectorConstants
import com.didi.sdk.business.orderselector.R
import com.didi.sdk.business.orderselector.model.OrderSelectorDisableInfo
import com.didi.sdk.business.orderselector.model.OrderSelectorSpeedInterceptInfo
import com.didi.sdk.business.orderselector.model.ReserveOrderDetail
import com.didi.sdk.business.orderselector.model.ReserveOrderInterceptResponse
import com.didi.sdk.business.orderselector.model.ReserveOrderListResponse.ReserveOrder
import com.didi.sdk.business.orderselector.model.ReserveOrderPickupResponse
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectableOrderGrabResult
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.model.ToggleState
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.foundation.tools.safeString
import com.didi.sdk.tools.utils.TextUtil

open class ReserveOrderViewModel : ViewModel() {
    /**
     * Read through the fetchLifecycleOwner lambda, so if that lambda is invoked before configure,
     * Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var mLifeCycleOwner: LifecycleOwner
    lateinit var orderId: String
    /**
     * Sent with detail, intercept and grab requests; a successful detail load replaces it with the
     * first non-empty travelId in the returned order list.
     */
    var requestToken: String? = null
    /**
     * Written only by configure and copied into the ReserveOrder that grabOrder builds.
     */
    var pushToken: String? = null
        private set
    var routeId: String? = null
    val detailResult = MutableLiveData<DetailResult>()
    /**
     * Emits the recommended list only when detailResult is a success that carries
     * ReserveOrderDetail.Data; error and canceled results map to null, so observers see the list
     * cleared.
     */
    val recommendOrders: LiveData<ArrayList<ReserveOrder>?> = Transformations.map(detailResult) { state ->
        (state?.takeIf { it.code == DetailResult.TYPE_SUCCESS }?.data as? ReserveOrderDetail.Data)?.recommendOrderList
    }

    /**
     * Events for the view, typed by the UiEvent constants; data depends on the type and is null
     * for TYPE_DISABLED.
     */
    val uiEvent = MutableLiveData<UiEvent>()
    /**
     * Starts non-null and disabled; showLoading and hideLoading change this same ToggleState
     * instance and set it again, so they rely on it never becoming null.
     */
    val loadingState = MutableLiveData(ToggleState(false, null))
    val toastMessage = MutableLiveData<String>()
    val interceptResponse = MutableLiveData<ReserveOrderInterceptResponse?>()
    /**
     * Read from the manager on every access, so tracking events built inside callbacks use the
     * manager's state at that moment.
     */
    val pageId: String
        get() = orderDetailRepository.getApiState()

    private val orderDetailRepository: ReserveOrderDetailManager
    /**
     * UNKNOWN until a detail load; success sets SELECTING or SELECTED, and the generic error
     * branch resets it to UNKNOWN. The canceled errno leaves it unchanged.
     */
    var pieceOrderType: ReserveOrderDetailFragment.PieceOrderType
    /**
     * Starts as the global TrackService id and is replaced by a page-specific key after each
     * successful load.
     */
    var trackId: String?
    var orderList: ArrayList<ReserveOrder>? = null
    /**
     * Ordinal of ReserveOrderDetailFragment.Source; grabOrder compares it with DMC_MSG to flag the
     * grab.
     */
    var source: Int
        private set

    init {
        // The three callback objects are the only route by which results reach this ViewModel.
        // Most of them hide loading first, since refresh and onLiveStriveStart turned it on.
        orderDetailRepository = ReserveOrderDetailManager(fetchLifecycleOwner = { mLifeCycleOwner }, pieceDataCallback = object : ReserveOrderDetailManager.PieceDataCallback<ReserveOrderDetail.Data> {
            override fun onSuccess(orderInfo: ReserveOrderDetail) {
                hideLoading()

                // A response counts as usable only when errno is 0 and orderList has at least one
                // entry; errno 0 with an empty list falls through to the error branch.
                var lastOrderInfo: ReserveOrderDetail? = null
                if (orderInfo.errno == 0 && !orderInfo.data?.orderList.isNullOrEmpty()) {
                    lastOrderInfo = orderInfo
                }
                if (lastOrderInfo != null) {
                    val dataList = orderInfo.data!!.orderList!!
                    // If no order has a non-empty travelId, the current requestToken is kept.
                    dataList.firstOrNull { !TextUtils.isEmpty(it.travelId) }?.let {
                        requestToken = it.travelId
                    }
                    // One unselected order is enough for SELECTING: orders [selected, unselected]
                    // give SELECTING, while [selected, selected] give SELECTED.
                    pieceOrderType =
                        if (dataList.any { !it.isSelected() }) {
                            ReserveOrderDetailFragment.PieceOrderType.SELECTING
                        } else {
                            ReserveOrderDetailFragment.PieceOrderType.SELECTED
                        }
                    trackId =
                        if (pieceOrderType == ReserveOrderDetailFragment.PieceOrderType.SELECTING) {
                            "book_order_pick"
                        } else {
                            "book_order_traveled"
                        }
                    // A new ArrayList, so the membership of orderList does not follow later
                    // changes to the response's list.
                    orderList = ArrayList(dataList)
                    // Runs before detailResult is posted, so the intercept request already uses
                    // the requestToken just taken from the response.
                    fetchInterceptInfo(pieceOrderType)
                    detailResult.value = DetailResult(DetailResult.TYPE_SUCCESS, lastOrderInfo.data)
                } else if (orderInfo.errno == 505122) {
                    detailResult.value = DetailResult(
                        DetailResult.TYPE_CANCELED,
                        orderInfo.errmsg?.takeUnless { TextUtil.isBlankText(it) } ?: safeString(2131755475)
                    )
                } else {
                    pieceOrderType = ReserveOrderDetailFragment.PieceOrderType.UNKNOWN
                    detailResult.value = DetailResult(
                        DetailResult.TYPE_ERROR,
                        orderInfo.errmsg?.takeUnless { TextUtil.isBlankText(it) } ?: safeString(2131755475)
                    )
                }
            }

            // A transport failure only produces a toast; detailResult keeps its previous value, so
            // the view's content is not replaced.
            override fun onFailure(code: Int, msg: String) {
                hideLoading()
                toastMessage.value = msg?.takeUnless { TextUtil.isBlankText(it) } ?: safeString(2131755475)
            }
        }, grabOrderCallback = object : ReserveOrderDetailManager.GrabOrderCallback {
            override fun onGrabDialog(info: DialogServiceProvider.DialogInfo) {
                hideLoading()
                // Show and click tracking are attached before the dialog is posted, so the view
                // receives a dialog that is already instrumented.
                info.pageShowEvent = OrderSelectorCallbacks.buildShowTrackEvent(
                    1,
                    OrderSelectorConstants.DialogType.NO_RESERVE_RIGHT.code,
                    pageId,
                    info
                )
                // Button type 2 gets the click tracking event
                info.button.firstOrNull { it.type == 2 }?.clickEvent = OrderSelectorCallbacks.buildClickTrackEvent(
                    1,
                    OrderSelectorConstants.DialogType.NO_RESERVE_RIGHT.code,
                    pageId,
                    info
                )
                uiEvent.value = UiEvent(UiEvent.TYPE_GRAB_DIALOG, info)
            }

            override fun onGrabFailureDialog(info: DialogServiceProvider.DialogInfo) {
                hideLoading()
                uiEvent.value = UiEvent(UiEvent.TYPE_GRAB_FAILURE_DIALOG, info)
            }

            override fun onBroadOrderChanged(current: BroadOrder, toGrab: BroadOrder) {
                hideLoading()
                // The two orders passed in are not used; the view gets a fixed grab-fail dialog
                // for the current pageId.
                uiEvent.value = UiEvent(UiEvent.TYPE_GO_BACK_BOARD, OrderSelectorCallbacks.buildGrabFailDialog(1, pageId))
            }

            override fun onStriveReset() {
                hideLoading()
                // A fixed literal message, the same whatever caused the reset.
                toastMessage.value = "请稍后重试"
            }

            override fun onLiveStriveStart() {
                // The only grab callback that turns loading on; each later live outcome turns it
                // off again.
                showLoading(safeString(R.string.order_selector_strive_loading_desc))
            }

            override fun onLiveStriveSucceed(result: SelectableOrderGrabResult) {
                hideLoading()
                uiEvent.value = UiEvent(UiEvent.TYPE_GRAB_SUCCESS, result)
            }

            // onLiveStriveSucceeded, onLiveOrderStrived and onLiveOrderCanceled all post
            // TYPE_GRAB_ALREADY with a dialog built from the result, so the view cannot tell them
            // apart by type.
            override fun onLiveStriveSucceeded(result: SelectableOrderGrabResult) {
                hideLoading()
                uiEvent.value = UiEvent(
                    UiEvent.TYPE_GRAB_ALREADY, OrderSelectorCallbacks.buildGrabFailDialogWithResult(
                        1, pageId, result
                    )
                )
            }

            override fun onLiveOrderStrived(result: SelectableOrderGrabResult) {
                hideLoading()
                uiEvent.value = UiEvent(
                    UiEvent.TYPE_GRAB_ALREADY, OrderSelectorCallbacks.buildGrabFailDialogWithResult(
                        1, pageId, result
                    )
                )
            }

            override fun onLiveOrderCanceled(result: SelectableOrderGrabResult) {
                hideLoading()
                uiEvent.value = UiEvent(
                    UiEvent.TYPE_GRAB_ALREADY, OrderSelectorCallbacks.buildGrabFailDialogWithResult(
                        1, pageId, result
                    )
                )
            }

            override fun onLiveDisabled(reqEnv: SceneOperationPair, disallowInfo: OrderSelectorDisableInfo) {
                hideLoading()
                uiEvent.value = UiEvent(UiEvent.TYPE_DISABLED, null)
            }

            override fun onLiveOnlineStatusError(reqEnv: SceneOperationPair, interceptInfo: OnlineStateServiceProvider.SetOnlineStatusResponse) {
                hideLoading()
                uiEvent.value = UiEvent(UiEvent.TYPE_ONLINE_ERROR, interceptInfo)
            }

            override fun onLiveOverSpeeding(reqEnv: SceneOperationPair, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                hideLoading()
                uiEvent.value = UiEvent(UiEvent.TYPE_OVER_SPEEDING, speedInterceptInfo)
            }

            // Unlike onLiveOverSpeeding, which passes the raw info, this builds a TYPE_GRAB_DIALOG
            // from speedInterceptInfo.content with a my-order button label.
            override fun onLiveSpeedIntercepted(reqEnv: SceneOperationPair, speedInterceptInfo: OrderSelectorSpeedInterceptInfo) {
                hideLoading()
                uiEvent.value = UiEvent(
                    UiEvent.TYPE_GRAB_DIALOG, OrderSelectorCallbacks.buildDialogInfo(
                        1,
                        OrderSelectorConstants.DialogType.GRAB_RESERVE_FAIL_NO_SPEED.code,
                        pageId,
                        0,
                        speedInterceptInfo.content,
                        null,
                        safeString(R.string.order_selector_my_order_btn)
                    )
                )
            }
        }, pickupCallback = object : ReserveOrderDetailManager.PickupCallback {
            override fun onPickupResult(oid: String, pickupData: ReserveOrderPickupResponse.PickupData?) {
                // Closes all open dialogs first and then takes exactly one path: show the server
                // dialog, hand the intercept to OnlineStateManager, or start serving the order
                // with force_go_serving set.
                DialogManager.getInstance().dismissAll()
                if (pickupData?.dialogInfo != null) {
                    val info = pickupData.dialogInfo!!
                    info.pageShowEvent = OrderSelectorCallbacks.buildShowTrackEvent(
                        1,
                        OrderSelectorConstants.DialogType.GO_PICK_UP_FAIL.code,
                        pageId,
                        info
                    )
                    info.button?.firstOrNull { it.type == 2 }?.clickEvent = OrderSelectorCallbacks.buildClickTrackEvent(
                        1,
                        OrderSelectorConstants.DialogType.GO_PICK_UP_FAIL.code,
                        pageId,
                        info
                    )
                    // Dispatches on the type argument: 1 retries pickup through goPickUp, 2 resets
                    // the manager's pickup type, and any other value does nothing.
                    info.btnClickCallback = object : DialogServiceProvider.DialogClickListener {
                        override fun onClick(type: Int, btnType: Int, data: String?) {
                            if (type == 1) {
                                goPickUp()
                            } else if (type == 2) {
                                cancelRequest()
                            }
                        }
                    }
                    uiEvent.value = UiEvent(UiEvent.TYPE_GRAB_DIALOG, info)
                } else if (pickupData?.interceptDialogInfo != null) {
                    OnlineStateManager.getInstance().handleSetOnlineStatusResponse(pickupData.interceptDialogInfo!!)
                } else {
                    OrderServingService.getInstance().servingApi
                        .startServingWithOptions(oid, true, bundleOf("force_go_serving" to true), null)
                }
            }

            // Only dismisses dialogs; the info passed in is never shown.
            override fun onPickupDialog(info: DialogServiceProvider.DialogInfo?) {
                DialogManager.getInstance().dismissAll()
            }
        })

        // Initial values before any detail load; the success callback later overwrites
        // pieceOrderType and trackId.
        pieceOrderType = ReserveOrderDetailFragment.PieceOrderType.UNKNOWN
        trackId = TrackService.getInstance().trackId
        source = ReserveOrderDetailFragment.Source.ORDER_SELECTOR.ordinal
    }

    /**
     * This must be called before refresh, grabOrder or goPickUp, since orderId and the lifecycle
     * owner are lateinit.
     */
    open fun configure(lifecycleOwner: LifecycleOwner,
                  requestToken: String?,
                  orderId: String, pushToken: String?,
                  relatedRouteId: String?,
                  source: Int) {
        // Every field is overwritten on each call, so calling this again with another order
        // retargets all later requests.
        this.mLifeCycleOwner = lifecycleOwner
        this.requestToken = requestToken
        this.orderId = orderId
        this.pushToken = pushToken
        this.routeId = relatedRouteId
        this.source = source
    }

    override fun onCleared() {
        orderDetailRepository.release()
        super.onCleared()
    }

    fun refresh() {
        // An empty label shows loading with no message, and the detail callbacks hide it again. A
        // null requestToken is sent as an empty string.
        showLoading("")
        orderDetailRepository.requestOrderDetail(orderId, requestToken ?: "")
    }

    fun grabOrder(cheatModel: SelectorBroadOrder) {
        // Built only from the configured identifiers; fields not set here keep the defaults of
        // ReserveOrder.
        val order = ReserveOrder()
        order.travelId = requestToken
        order.mOid = orderId
        order.mPushToken = pushToken
        order.relatedRouteId = routeId
        order.isGrabFromDmcMsg = source == ReserveOrderDetailFragment.Source.DMC_MSG.ordinal
        orderDetailRepository.grabOrder(order, cheatModel)
    }

    /**
     * Lets a slide confirmation take the same pickup path.
     */
    fun confirmSlide() = goPickUp()

    fun goPickUp() {
        // Dismisses only the current dialog, for example the pickup-fail dialog whose type-1
        // button calls here, before sending the request; the result arrives in onPickupResult.
        DialogManager.getInstance().dismissCurrent()
        orderDetailRepository.requestPickup(orderId)
    }

    fun fetchInterceptInfo(pageStatus: ReserveOrderDetailFragment.PieceOrderType) {
        // The scene code is 2 for SELECTING and 5 for every other page type, including SELECTED
        // and UNKNOWN.
        orderDetailRepository.interceptOrder(orderId, requestToken.orEmpty(),
            if (pageStatus == ReserveOrderDetailFragment.PieceOrderType.SELECTING) 2 else 5,
            1,
            object : NetCallback<ReserveOrderInterceptResponse> {
                override fun onSuccess(s: String?, response: ReserveOrderInterceptResponse?) {
                    interceptResponse.value = response
                }

                override fun onFailure(s: String?, response: BaseNetResponse?) {
                    // A failure publishes null, so observers drop any earlier intercept response.
                    interceptResponse.value = null
                }
            })
    }

    private fun cancelRequest() {
        orderDetailRepository.resetPickupType()
    }

    private fun showLoading(message: String) {
        // The !! depends on loadingState's initial value. apply changes that instance, and setting
        // it again makes LiveData notify observers even though it is the same object.
        loadingState.value = loadingState.value!!.apply {
            enabled = true
            label = message
        }
    }

    private fun hideLoading() {
        loadingState.value = loadingState.value!!.apply {
            enabled = false
        }
    }

    /**
     * code is one of the TYPE_ constants; data is ReserveOrderDetail.Data for TYPE_SUCCESS and a
     * message String for TYPE_ERROR and TYPE_CANCELED.
     */
    class DetailResult(type: Int, data: Any?) {
        companion object {
            const val TYPE_SUCCESS = 0
            const val TYPE_ERROR = 1
            const val TYPE_CANCELED = 2
        }

        val code: Int
        val data: Any?

        init {
            this.code = type
            this.data = data
        }
    }

    /**
     * type tells the view how to read data: a SelectableOrderGrabResult for TYPE_GRAB_SUCCESS, the
     * online-status response for TYPE_ONLINE_ERROR, speed info for TYPE_OVER_SPEEDING, and for
     * dialog-style types a DialogInfo or the value an OrderSelectorCallbacks builder returned.
     */
    class UiEvent(val type: Int, val data: Any?) {
        companion object {
            const val TYPE_GRAB_SUCCESS = 1
            const val TYPE_DISABLED = 2
            const val TYPE_ONLINE_ERROR = 3
            const val TYPE_OVER_SPEEDING = 4
            const val TYPE_GRAB_DIALOG = 5
            const val TYPE_GRAB_ALREADY = 6
            const val TYPE_GO_BACK_BOARD = 7
            const val TYPE_GRAB_FAILURE_DIALOG = 8
        }
    }
}
