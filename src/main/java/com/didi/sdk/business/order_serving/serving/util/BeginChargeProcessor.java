/*
 * Starts charging for the current order and resolves the server's intercepts before letting the
 * serving state advance. There are three request paths: plain, after an intercept page is
 * confirmed, and with a verification code. Each passes its response through
 * BeginChargeResponseHandler, which drops responses for an order that is no longer current and
 * dispatches by errno. A successful response goes through handleIntercepts: intercept type 0 shows
 * a page whose confirmation sends the intercepted request, type 2 shows a code fragment whose
 * input sends the code request, and type 1 only shows a notice. When no blocking intercept
 * remains, onChargeSuccess updates cached orders and calls processNext on the state.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.didi.sdk.business.R;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.OrderTrackProvider;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.order_serving.OrderServingActivity;
import com.didi.sdk.business.order_serving.request.OrderApi;
import com.didi.sdk.business.order_serving.codeverify.CodeVerifyFragment;
import com.didi.sdk.business.order_serving.dialog.DialogFragmentHelper;
import com.didi.sdk.business.order_serving.serving.model.ChangeInfo;
import com.didi.sdk.business.order_serving.serving.model.NOrderBeginChargeResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderInfo;
import com.didi.sdk.business.order_serving.serving.model.NOrdersStatus;
import com.didi.sdk.business.order_serving.serving.net.OrderBoundCallback;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.order_serving.serving.statecontroller.BaseServingState;
import com.didi.sdk.business.order_serving.serving.statecontroller.ServingState;
import com.didi.sdk.business.order_serving.serving.statecontroller.waitpassenger.WaitPassengerState;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.tools.utils.AndroidUtil;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.util.List;

/**
 * 开始计费的处理工具类，各场景调用开始计费接口时统一处理拦截。
 */
public class BeginChargeProcessor {

    /**
     * 开始计费
     *
     */
    public void beginCharge(Activity activity, final BaseServingState state) {
        // The id is captured once and reused for the request and the success handling, so the
        // success path works on the id that was current when charging started.
        final String currentOrderId = OrderCache.getInstance().getCurrentOrderId();
        if (SpannableUtilsKt.isBlankText(currentOrderId)) {
            Logger2.getInstance().debug("BeginChargeProcessor -> cancel beginCharge. (mOrder = null)");
            return;
        }
        // The serving page shown here is dismissed by the response handler once a response for the
        // matching order arrives.
        ServingStatusUtil.showServingPage(activity);
        OrderApi.beginChargeNotIntercepted(currentOrderId, new BeginChargeResponseHandler<NOrderBeginChargeResponse>() {
            @Override
            protected void handleSuccess(NOrderBeginChargeResponse response) {
                // handleIntercepts returns true when a dialog or code fragment has taken over the
                // flow; only false lets charging complete. No callback is passed on this first
                // request.
                if (!handleIntercepts(BaseRawActivity.getTopFragmentActivity(), response, currentOrderId, state, null)) {
                    onChargeSuccess(response, currentOrderId, state);
                }
            }
        });
    }

    /**
     * 拦截页点击确定后再次请求开始计费
     *
     */
    private void beginChargeWithoutInterceptInternal(final FragmentActivity activity,
                                                     final BaseServingState state,
                                                     String orderId,
                                                     final DialogServiceProvider.InterceptCallback<NOrderBeginChargeResponse> callback) {
        // Runs after an intercept page is confirmed. The id the page was shown for must still be
        // the current one; otherwise nothing is sent and the callback is not called.
        final String curOrderId = OrderCache.getInstance().getCurrentOrderId();
        if (SpannableUtilsKt.isBlankText(curOrderId)) {
            Logger2.getInstance().debug("BeginChargeProcessor -> cancel beginChargeWithoutIntercept. (curOrderId = null)");
            return;
        }
        if (!curOrderId.equals(orderId)) {
            Logger2.getInstance().info("BeginChargeProcessor -> cancel beginChargeWithoutIntercept. (oid mismatch)");
            return;
        }
        ServingStatusUtil.showServingPage(activity);
        // Uses the intercepted request variant. A further intercept in its response is handled the
        // same way, so pages can chain until one fails or none remains.
        OrderApi.beginChargeIntercepted(curOrderId, new BeginChargeResponseHandler<NOrderBeginChargeResponse>() {

            @Override
            protected void handleSuccess(NOrderBeginChargeResponse response) {
                if (!handleIntercepts(BaseRawActivity.getTopFragmentActivity(), response, curOrderId, state ,callback)) {
                    // The caller's callback hears of success before the state advances.
                    if (callback != null) {
                        callback.onSuccess(curOrderId, response, null);
                    }
                    onChargeSuccess(response, curOrderId, state);
                }
            }
        });
    }

    /**
     * 带验证码再次请求开始计费
     *
     */
    public void beginChargeWithoutIntercept(final Activity activity, final String orderId, final String code,
                                            final DialogServiceProvider.InterceptCallback<NOrderBeginChargeResponse> callback) {
        // Sends the code typed into the verification fragment. Besides the order id check, the top
        // activity must be a live OrderServingActivity whose current state is a
        // WaitPassengerState, because that state is what processNext is called on. If any check
        // fails, it returns without calling the callback.
        final String curOrderId = OrderCache.getInstance().getCurrentOrderId();
        if (SpannableUtilsKt.isBlankText(curOrderId)) {
            Logger2.getInstance().debug("BeginChargeProcessor -> cancel beginChargeWithoutIntercept. (curOrderId = null)");
            return;
        }
        if (!curOrderId.equals(orderId)) {
            Logger2.getInstance().info("BeginChargeProcessor -> cancel beginChargeWithoutIntercept. (oid mismatch)");
            return;
        }
        FragmentActivity fragmentActivity = BaseRawActivity.getTopFragmentActivity();
        if (AndroidUtil.isActivityDestroyed(fragmentActivity)
                || !(fragmentActivity instanceof OrderServingActivity)) {
            return;
        }
        ServingState servingState = ((OrderServingActivity) fragmentActivity).getStateController();
        if (!(servingState instanceof WaitPassengerState)) { return; }
        final WaitPassengerState state = (WaitPassengerState) servingState;
        // The loading page is shown on the passed activity, while dialogs from the response use
        // the top fragment activity.
        ServingStatusUtil.showServingPage(activity);
        OrderApi.beginChargeWithVerifyCode(curOrderId, code, new BeginChargeResponseHandler<NOrderBeginChargeResponse>() {

                @Override
                protected void handleSuccess(NOrderBeginChargeResponse response) {
                    if (!handleIntercepts(BaseRawActivity.getTopFragmentActivity(), response, curOrderId, state, callback)) {
                        if (callback != null) {
                            callback.onSuccess(curOrderId, response, null);
                        }
                        onChargeSuccess(response, curOrderId, state);
                    }
                }

                // With a callback, default and verification errors go to onFail, which for the
                // code fragment shows the message on the fragment instead of a toast. Status error
                // 3009 and network failures still use the base handling.
                @Override
                protected void handleDefaultError(NOrderBeginChargeResponse response) {
                    if (callback != null) {
                        callback.onFail(curOrderId, response, null);
                    } else {
                        super.handleDefaultError(response);
                    }
                }

                @Override
                protected void handleVerifyError(NOrderBeginChargeResponse response) {
                    if (callback != null) {
                        callback.onFail(curOrderId, response, null);
                    } else {
                        super.handleVerifyError(response);
                    }
                }
            });
    }

    /**
     * Checks intercepts in a fixed order: an intercept page, then code verification, then a
     * redirect notice. Only the first two stop the flow; the notice is shown but false is
     * returned, so charging still completes behind it.
     */
    private boolean handleIntercepts(FragmentActivity activity, NOrderBeginChargeResponse response,
                                     String orderId, BaseServingState state,
                                     DialogServiceProvider.InterceptCallback<NOrderBeginChargeResponse> callback) {
        if (handleInterceptPage(activity, response, orderId, state, callback)) {
            return true;
        }

        if (handleCodeVerify(activity, response, orderId)) {
            return true;
        }

        handleRedirectIntercept(activity, response);

        return false;
    }

    private boolean handleInterceptPage(final FragmentActivity activity, NOrderBeginChargeResponse response,
                                        final String orderId, final BaseServingState state,
                                        final DialogServiceProvider.InterceptCallback<NOrderBeginChargeResponse> callback) {
        //弹框显示拦截页，点确定后直接走后续流程
        if (response.intercept_type == 0 && response.intercept_page != null) {
            // Confirming reissues the request through the intercepted path with the same state and
            // callback; onFail only forwards to the callback, and with no callback it ends
            // silently.
            DialogManager.getInstance().showInterceptPage(activity, response.intercept_page, new DialogServiceProvider.InterceptCallback<NOrderBeginChargeResponse>() {
                @Override
                public void onSuccess(String s, NOrderBeginChargeResponse response, String failReason) {
                    beginChargeWithoutInterceptInternal(activity, state, orderId, callback);
                }

                @Override
                public void onFail(String s, NOrderBeginChargeResponse response, String failReason) {
                    if (null != callback) {
                        callback.onFail(s, response, failReason);
                    }
                }
            });

            return true;
        }

        return false;
    }


    private boolean handleCodeVerify(final FragmentActivity activity, NOrderBeginChargeResponse response, final String orderId) {
        //处理验证码弹框
        if (response.intercept_type == 2) {
            // Type 2 always stops the flow: if the fragment is already shown, a second one is not
            // added, and if codeVerifyInfo is null, nothing is shown at all.
            if (DialogFragmentHelper.getInstance().isFragmentShown(activity, null, "codeVerifyFragment")) {
                return true;
            }

            if (response.codeVerifyInfo != null) {
                final CodeVerifyFragment fragment = CodeVerifyFragment.newInstance(response.codeVerifyInfo);
                // Completing the code input sends the code for the same order id, and the fragment
                // is kept so the result can be shown on it.
                fragment.setCompleteListener(code -> verifyCodeAndCharge(activity, orderId, fragment, code));

                // A failure to show the fragment is only logged; the method still returns true, so
                // charging does not proceed.
                try {
                    DialogFragmentHelper.getInstance().showFragment(activity,
                            R.id.root_card_container, fragment, "codeVerifyFragment");
                } catch (Exception e) {
                    Logger2.getInstance().debug("BeginChargeProcessor -> failed to show CodeVerifyFragment. "
                            + e.getLocalizedMessage());
                }
            }

            return true;
        }

        return false;
    }


    /**
     * Success releases the fragment's input, and failure shows the server error message on the
     * fragment. The state to advance is looked up again in beginChargeWithoutIntercept from the
     * top activity.
     */
    private void verifyCodeAndCharge(final FragmentActivity activity, final String orderId,
                                     final CodeVerifyFragment fragment, final String code) {
        BeginChargeProcessor.this.beginChargeWithoutIntercept(activity, orderId, code,
                new DialogServiceProvider.InterceptCallback<NOrderBeginChargeResponse>() {
                    @Override
                    public void onSuccess(String s, NOrderBeginChargeResponse response, String failReason) {
                        fragment.releaseInput();
                    }

                    @Override
                    public void onFail(String s, NOrderBeginChargeResponse response, String failReason) {
                        fragment.showError(response.errmsg);
                    }
                });
    }

    private void handleRedirectIntercept(FragmentActivity activity, NOrderBeginChargeResponse response) {
        //弹框显示拦截信息
        if (response.intercept_type == 1 && response.intercept_page != null) {
            DialogManager.getInstance().showNoticePage(activity, response.intercept_page);
        }
    }

    /**
     * Steps run in this order: report charge start to tracking, update cached orders and names,
     * store the shared route list, start serving with the current order, and finally advance the
     * state with processNext.
     */
    private void onChargeSuccess(NOrderBeginChargeResponse response, String orderId, BaseServingState state) {
        OrderTrackProvider.getInstance().onChargeBegin(orderId);
        handleChargeOrders(response, orderId);
        RoutePlanUtil.setSharedRouteList(response.routeList);
        ServingStatusUtil.startServing(OrderCache.getInstance().getCurrentOrder());
        state.processNext(null, "BaseWaitPassengerState");
    }

    private void handleChargeOrders(NOrderBeginChargeResponse response, String orderId) {
        // Names are updated whenever psgInfoList has entries. Statuses come from orders when that
        // list has entries; otherwise the charged order id is set to status 4 unless its cached
        // status is already 4 or more, and nothing happens when no current order is cached.
        if (response.psgInfoList != null && !response.psgInfoList.isEmpty()) {
            updatePassengerNames(response.psgInfoList);
        }

        if (response.orders == null || response.orders.isEmpty()) {
            NOrderInfo orderInfo = OrderCache.getInstance().getCurrentOrder();
            if (orderInfo == null) {
                return;
            }
            if (updateOrderStatus(orderId, orderInfo.mOrderId, 4)) {
                return;
            }
        } else {
            updateOrdersStatus(response.orders);
        }
    }

    private void updatePassengerNames(List<ChangeInfo> psgList) {
        for (ChangeInfo psg : psgList) {

            // Entries with a null value, blank oid or blank name are skipped, as are oids not in
            // the cache.
            if (psg == null
                    || SpannableUtilsKt.isBlankText(psg.oid)
                    || SpannableUtilsKt.isBlankText(psg.passengerName)) { continue; }

            NOrderInfo orderInfo = OrderCache.getInstance().getOrder(psg.oid);
            if (orderInfo == null) { continue; }
            orderInfo.mPsgNickName = psg.passengerName;
        }
    }

    private void updateOrdersStatus(List<NOrdersStatus> statusList) {
        int listSize = statusList.size();
        for (int i = 0; i < listSize; i++) {
            NOrdersStatus status = statusList.get(i);
            NOrderInfo orderInfo = OrderCache.getInstance().getOrder(status.oid);
            if (orderInfo == null) { continue; }

            // Statuses only move forward: a server status equal to or below the cached one leaves
            // the order untouched, and the destination is refreshed only alongside a forward move.
            if (status.status > orderInfo.mStatus) {
                orderInfo.mStatus = status.status;
                updateDestination(orderInfo, status);
            }
        }
    }

    private void updateDestination(NOrderInfo order, NOrdersStatus status) {
        // A destination is taken only with a non-blank name and both coordinates non-zero; for
        // example, to_lat 0 keeps the cached destination. to_addr itself is not checked.
        if (SpannableUtilsKt.isBlankText(status.to)
                || status.to_lat == 0 || status.to_lng == 0) {
            return;
        }

        order.mToName = status.to;
        order.mToAddr = status.to_addr;
        order.mToLng = status.to_lng;
        order.mToLat = status.to_lat;
    }

    /**
     * Returns true without writing when the cached status already meets expectedStatus. Otherwise
     * it writes the status and returns whether the response id differs from the current id: ids
     * "A" and "A" with cached status 2 and expected 4 set 4 and return false.
     */
    protected boolean updateOrderStatus(String responseOrderId, String currentOrderId, int expectedStatus) {
        if (isOrderStatusReached(responseOrderId, expectedStatus)) {
            return true;
        }

        OrderCache.getInstance().setOrderStatus(responseOrderId, expectedStatus);
        return !responseOrderId.equals(currentOrderId);
    }

    protected boolean isOrderStatusReached(String orderId, int expectedStatus) {
        NOrderInfo orderInfo = OrderCache.getInstance().getOrder(orderId);
        // An order missing from the cache never counts as reached.
        return orderInfo != null && orderInfo.mStatus >= expectedStatus;
    }

    /**
     * 封装了开始计费的响应结果处理
     *
     */
    private static abstract class BeginChargeResponseHandler<T extends BaseNetResponse> extends OrderBoundCallback<T> {

        @Override
        public void onSuccess(String tag, T response) {
            // Success also goes through onResult, so it gets the same order check and page
            // dismissal as the error paths.
            onResult(tag, response);
        }

        @Override
        public void onFailure(String tag, BaseNetResponse response) {
            // Failures for an order that is no longer current, or when no order is current, are
            // dropped without feedback.
            if (!isOrderMatched()) {
                Logger2.getInstance().debug("BeginChargeProcessor -> cancel handle error response of beginCharge. (oid mismatch)");
                return;
            }

            ServingStatusUtil.dismissServingPage();
            handleFailure(response);
        }

        public void onResult(String tag, T response) {
            if (!isOrderMatched()) {
                Logger2.getInstance().debug("BeginChargeProcessor -> cancel handle response of beginCharge. (oid mismatch)");
                return;
            }

            ServingStatusUtil.dismissServingPage();

            // A null body for a matched order shows the fallback message.
            if (response == null) {
                Logger2.getInstance().debug("BeginChargeProcessor -> cancel handle response of beginCharge. (response is null)");
                showToast((String) null);
                return;
            }

            // Errno 0 goes to handleSuccess, 3009 to handleStatusError, 114101 and 114102 to
            // handleVerifyError, and anything else to handleDefaultError; subclasses override the
            // last two to redirect errors.
            switch (response.errno) {
                case 0:
                    handleSuccess(response);
                    break;
                case 3009:
                    handleStatusError(response);
                    break;
                case 114101:
                case 114102:
                    handleVerifyError(response);
                    break;
                default:
                    handleDefaultError(response);
                    break;
            }
        }

        /**
         * 成功
         */
        protected abstract void handleSuccess(T response);

        /**
         * 订单状态有误
         */
        protected void handleStatusError(T response) {
            // orderId is the field of the OrderBoundCallback base class, the same one
            // isOrderMatched compares.
            ServingStatusUtil.handleOrderStatusError(BaseRawActivity.getTopActivity(), response, orderId);
        }

        /**
         * 密码/验证码有误
         */
        protected void handleVerifyError(T response) {
            showToast(response.errmsg);
        }

        /**
         * 默认错误提示
         */
        protected void handleDefaultError(T response) {
            showToast(response.errmsg);
        }

        /**
         * 请求失败
         */
        protected void handleFailure(BaseNetResponse response) {
            showToast(response != null ? response.errmsg : null);
        }

        /**
         * 订单匹配
         */
        private boolean isOrderMatched() {
            // The current id is read from OrderCache2 here, while the processor's other methods
            // read OrderCache.
            String curOrderId = OrderCache2.getCurrentOrderId();
            return !SpannableUtilsKt.isBlankText(curOrderId) && TextUtils.equals(curOrderId, orderId);
        }

        /**
         * show error toast
         */
        protected void showToast(String errMsg) {
            // A null or blank message falls back to a fixed string resource.
            final String message = SpannableUtilsKt.isBlankText(errMsg)
                    ? AppContextProvider.getInstance().getContext().getString(2131755506)
                    : errMsg;
            ToastManager.getInstance().show(message);
        }
    }
}
