/*
 * Runs the instant order list's network requests and order grabbing, with at most one list request
 * outstanding at a time. Each request method records a scene, builds a SceneOperationPair and asks
 * cancelIfBusy whether to go ahead; if so it stamps the shared InstantOrderCallback with that
 * pair, calls OrderListRequester and keeps the returned handle in pendingCall. The callback later
 * clears pendingCall and routes the response to OrderListCallback by errno. While LiveOrderStriver
 * is grabbing, every list request is skipped.
 */
package com.didi.sdk.business.orderselector.view.list.instant

import androidx.lifecycle.LifecycleOwner
import com.didi.sdk.business.api.ContextProviderService
import com.didi.sdk.business.api.Logger2
import com.didi.sdk.business.broadorder.model.BroadOrder
import com.didi.sdk.business.orderselector.OrderSelectorConstants.ErrorCode
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OperationType
import com.didi.sdk.business.orderselector.OrderSelectorConstants.OrderTabType
import com.didi.sdk.business.orderselector.OrderSelectorConstants.RequestScene
import com.didi.sdk.business.orderselector.model.InstantOrderListResponse
import com.didi.sdk.business.orderselector.model.SceneOperationPair
import com.didi.sdk.business.orderselector.model.SelectorBroadOrder
import com.didi.sdk.business.orderselector.request.LiveOrderStriver
import com.didi.sdk.business.orderselector.request.OrderListRequester
import com.didi.sdk.business.orderselector.view.list.OrderListCallback
import com.didi.sdk.foundation.net.BaseNetResponse
import com.didi.sdk.foundation.net.NetCallback
import com.didi.sdk.util.ConnectivityUtils
import com.didi.sdk.util.DelayedTaskUtils

class InstantOrderRequestManager(
  private val api: OrderListRequester = OrderListRequester(OrderTabType.INSTANT),
  private val fetchLifecycleOwner: () -> LifecycleOwner,
  private val fetchTouchEvent: () -> SelectorBroadOrder,
  private val fetchSortTYpe: () -> Int,
  private val fetchDataCallback: OrderListCallback<InstantOrderListResponse.OrderInfo>,
  private val grabOrderCallback: LiveOrderStriver.OrderStriverListener
) {
  companion object {
    private const val TAG = "ReserveRequestManager -> "
  }

  /**
   * Shared by grabOrder, isGrabbing, cancelIfBusy and release, so a grab in progress blocks list
   * fetches.
   */
  private var grabOrderManager = LiveOrderStriver(grabOrderCallback)

  // fetch order data
  private var requestCallback = newRequestCallback()

  /**
   * The reset lambda clears pendingCall only while cb is still the current requestCallback. cb is
   * a lateinit local so that the lambda can refer to the object it belongs to. After release swaps
   * in a new callback, a late reply to the old one leaves pendingCall alone.
   */
  private fun newRequestCallback(): InstantOrderCallback {
    lateinit var cb: InstantOrderCallback
    cb = InstantOrderCallback(fetchDataCallback) {
      if (requestCallback === cb) pendingCall = null
    }
    return cb
  }
  /**
   * Non-null while a list request is outstanding; it holds the requester's returned handle, or
   * Unit for first-in loads.
   */
  private var pendingCall: Any? = null
  /**
   * Changed by every request method except requestOnLoadMore, even when cancelIfBusy then skips
   * the request.
   */
  private var requestScene = RequestScene.FIRST_IN

  /**
   * Sets operateType to 1 when isPositive, else 2. Example: on a new manager,
   * requestOnScene(false) does a first-in load with operateType 2. After requestOnAutoRefresh the
   * scene is REFRESH_AUTO, so requestOnScene(true) does a pull-to-refresh with operateType 1 and
   * moves the scene to REFRESH_MANUAL.
   */
  fun requestOnScene(isPositive: Boolean) {
    when (requestScene) {
      RequestScene.FIRST_IN -> {
        requestOnFirstIn(fetchTouchEvent.invoke().apply { operateType = if (isPositive) 1 else 2 })
      }
      else -> {
        requestOnPullToRefresh(fetchTouchEvent.invoke().apply { operateType = if (isPositive) 1 else 2 })
      }
    }
  }

  // Returns true when the request is skipped because one is running, an order is being grabbed or the network is down.
  private fun cancelIfBusy(e1: SceneOperationPair): Boolean {
    // The checks run in order. A pending request or a grab in progress reports onItemRemoved, and
    // no network reports onItemExpired. Only when all checks pass is onItemRefresh sent, before
    // the request itself.
    val cancel = if (pendingCall != null) {
      Logger2.getInstance().d(TAG, "cancel fetchData (is fetching data)")
      fetchDataCallback.onItemRemoved(e1)
      true
    } else if (grabOrderManager.isStriving()) {
      Logger2.getInstance().d(TAG, "cancel fetchData (is striving)")
      fetchDataCallback.onItemRemoved(e1)
      true
    } else if (!ContextProviderService.getInstance()
        .run { ConnectivityUtils.isNetworkConnected(getContext()) }
    ) {
      Logger2.getInstance().d(TAG, "cancel fetchData (net err)")
      fetchDataCallback.onItemExpired(e1)
      true
    } else {
      fetchDataCallback.onItemRefresh(e1)
      false
    }
    return cancel
  }

  fun requestOnFirstIn(cheatModel: SelectorBroadOrder? = null) {
    requestScene = RequestScene.FIRST_IN
    val e1 = SceneOperationPair(requestScene, OperationType.FIRST_IN)
    if (cancelIfBusy(e1)) return

    Logger2.getInstance().d(TAG, "requestOnFirstIn2  ${e1.requestScene}")
    // reqEnv must be set before the call so that the callback labels its result with this scene
    // and operation.
    requestCallback.reqEnv = e1
    api.loadOrders(e1.requestScene, cheatModel, requestCallback)
    // marks a request as running until the callback resets it
    pendingCall = Unit
  }

  fun requestOnAutoRefresh() {
    requestScene = RequestScene.REFRESH_AUTO
    val e1 = SceneOperationPair(requestScene, OperationType.AUTO_REFRESH)
    if (cancelIfBusy(e1)) return

    Logger2.getInstance().d(TAG, "requestOnAutoRefresh2  ${e1.requestScene}")
    requestCallback.reqEnv = e1
    pendingCall =
      api.fetchOrderPage(e1.requestScene, fetchSortTYpe.invoke(), null, requestCallback)
  }

  fun requestOnPullToRefresh(cheatModel: SelectorBroadOrder? = null) {
    requestScene = RequestScene.REFRESH_MANUAL
    val e1 = SceneOperationPair(requestScene, OperationType.PULL_TO_REFRESH)
    if (cancelIfBusy(e1)) return

    Logger2.getInstance().d(TAG, "requestOnPullToRefresh2  ${e1.requestScene}")
    requestCallback.reqEnv = e1
    pendingCall = api.fetchOrderPageWithReport(
        e1.requestScene,
        fetchSortTYpe.invoke(),
        null,
        cheatModel ?: fetchTouchEvent.invoke().apply { operateType = 1 },
        requestCallback
    )
  }

  fun requestOnLoadMore() {
    // Reports REFRESH_MANUAL but leaves requestScene unchanged, so requestOnScene keeps its
    // earlier choice.
    val e1 = SceneOperationPair(RequestScene.REFRESH_MANUAL, OperationType.PULL_TO_LOAD_MORE)
    if (cancelIfBusy(e1)) return

    Logger2.getInstance().d(TAG, "requestOnLoadMore2  ${e1.requestScene}")
    requestCallback.reqEnv = e1
    pendingCall = api.fetchNextOrderPageWithReport(
        e1.requestScene, fetchSortTYpe.invoke(), null, fetchTouchEvent.invoke(), requestCallback
    )
  }

  fun requestOnSortTypeChanged(sortType: Int) {
    requestScene = RequestScene.REFRESH_MANUAL
    val e1 = SceneOperationPair(requestScene, OperationType.SORT_TYPE_CHANGED)
    if (cancelIfBusy(e1)) return

    Logger2.getInstance().d(TAG, "requestOnSortTypeChanged2 $sortType   ~  ${e1.requestScene}")
    requestCallback.reqEnv = e1
    // Uses the sortType argument rather than fetchSortTYpe, and marks the touch event with
    // operateType 3.
    pendingCall = api.fetchOrderPageWithTags(
        e1.requestScene,
        sortType,
        null,
        fetchTouchEvent.invoke().apply { operateType = 3 },
        null,
        null,
        requestCallback
    )
  }

  fun requestOnGrabFailed() {
    requestScene = RequestScene.REFRESH_AUTO
    val e1 = SceneOperationPair(requestScene, OperationType.ORDER_GRAB_FAIL)
    if (cancelIfBusy(e1)) return

    Logger2.getInstance().d(TAG, "requestOnGrabFailed2 ${e1.requestScene}")
    requestCallback.reqEnv = e1
    pendingCall = api.fetchOrderPage(e1.requestScene, fetchSortTYpe.invoke(), null, requestCallback)
  }

  fun grabOrder(broadOrder: BroadOrder, cheatModel: SelectorBroadOrder) {
    Logger2.getInstance().d(TAG, "grabOrder")
    // Binds the striver to the current lifecycle owner before starting; until striving ends,
    // cancelIfBusy skips list requests.
    grabOrderManager.observe(fetchLifecycleOwner.invoke())
    grabOrderManager.startStrive(broadOrder, cheatModel, api, null)
  }

  fun isGrabbing() = grabOrderManager.isStriving()

  /**
   * If a request is outstanding, passes its handle to api.sendResult and replaces requestCallback,
   * so the old callback can no longer clear pendingCall. The old callback still forwards its
   * response.
   */
  fun release() {
    Logger2.getInstance().d(TAG, "release")
    val call = pendingCall
    if (call != null) {
      api.sendResult(call)
      requestCallback = newRequestCallback()
      pendingCall = null
    }
    grabOrderManager.stop()
  }

  @Suppress("unused")
  fun getApiKey() = api.getSessionId()

  class InstantOrderCallback(
    val callback: OrderListCallback<InstantOrderListResponse.OrderInfo>,
    val resetReqTag: () -> Unit,
  ) : NetCallback<InstantOrderListResponse> {

    // Because one instance serves every request, this names the most recent request sent through
    // it.
    lateinit var reqEnv: SceneOperationPair

    override fun onSuccess(tag: String?, result: InstantOrderListResponse?) {
      // The reset and the listener calls run inside a task posted through DelayedTaskUtils, not
      // inline in the network callback.
      DelayedTaskUtils.postDelayed(Runnable {
        resetReqTag.invoke()
        // Each branch hands its payload to the matching listener and falls back to onItemShown
        // when the let chain yields null, as it does for a missing payload. A null result has a
        // null errno, so it takes the else branch and, with no startOffInterceptInfo, ends in
        // onItemShown.
        when (result?.errno) {
          ErrorCode.SUCCESS.code -> {
            if (result?.data?.let { callback.onItemUpdated(reqEnv, it) } == null) {
              callback.onItemShown(reqEnv)
            }
          }
          ErrorCode.DISALLOW.code -> {
            if (result?.data?.disallowInfo?.let { callback.onOrderDisabled(reqEnv, it) } == null) {
              callback.onItemShown(reqEnv)
            }
          }
          ErrorCode.OVER_SPEEDING.code -> {
            if (result?.data?.speedInterceptInfo?.let { callback.onSpeedIntercepted(reqEnv, it) } == null) {
              callback.onItemShown(reqEnv)
            }
          }
          ErrorCode.FAIL_TO_ACQUIRE_SPEED.code -> {
            if (result?.data?.speedInterceptInfo?.let { callback.onSpeedInterceptCleared(reqEnv, it) } == null) {
              callback.onItemShown(reqEnv)
            }
          }
          else -> {
            if (result?.data?.startOffInterceptInfo?.let { callback.onOnlineStatusSet(reqEnv, it) } == null) {
              callback.onItemShown(reqEnv)
            }
          }
        }
      }, 0L)
    }

    override fun onFailure(tag: String?, response: BaseNetResponse?) {
      DelayedTaskUtils.postDelayed(Runnable {
        resetReqTag.invoke()
        // Every failure is reported as expired with the stored request pair.
        callback.onItemExpired(reqEnv)
      }, 0L)
    }

  }

}
