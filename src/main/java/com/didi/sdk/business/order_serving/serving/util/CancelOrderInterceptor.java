/*
 * Offers a confirmation dialog before the current order is cancelled, and shows dialogs pushed
 * through InterceptPushHelper. checkCancelIntercept reads the current order ID from OrderCache2
 * and asks the server for a hook dialog. Only an answer to that dialog calls cancelOrder, which
 * sends reassignOrder and passes a successful reply to OrderCancelManager. Every failure path ends
 * in showErrorToast. registerPushListener and unregisterPushListener share the pushListener field.
 */
package com.didi.sdk.business.order_serving.serving.util;

import android.content.Context;

import com.didi.sdk.business.api.AppContext;
import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.api.ToastManager;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.business.order_serving.cancel.OrderCancelManager;
import com.didi.sdk.business.order_serving.cancel.model.DriverCancelModel;
import com.didi.sdk.business.order_serving.interceptpush.InterceptPushHelper;
import com.didi.sdk.business.order_serving.interceptpush.model.InterceptPushMsg;
import com.didi.sdk.business.order_serving.serving.model.NGetOrderCancelTipsResponse;
import com.didi.sdk.business.order_serving.serving.model.NOrderCancelResponse;
import com.didi.sdk.business.order_serving.serving.net.OrderRequestApi;
import com.didi.sdk.business.order_serving.serving.ordercache.OrderCache2;
import com.didi.sdk.business.view.BaseRawActivity;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.lang.ref.WeakReference;

public class CancelOrderInterceptor {

    private InterceptPushHelper.InterceptPushListener pushListener;

    public void registerPushListener(final Context context) {
        // Holding the context weakly keeps the registered listener from keeping it alive; once the
        // context is collected, pushed messages are dropped instead of shown.
        final WeakReference<Context> contextRef = new WeakReference<>(context);
        pushListener = new InterceptPushHelper.InterceptPushListener() {
            @Override
            public void onInterceptPushMsg(InterceptPushMsg interceptPushMsg) {
                if (contextRef.get() == null) {
                    return;
                }
                DialogManager.getInstance()
                        .showDialog(contextRef.get(), interceptPushMsg.interceptPageInfo);
            }
        };
        InterceptPushHelper.addListener(pushListener);
    }

    public void checkCancelIntercept() {
        // Without a current order ID nothing is requested and no toast is shown.
        final String orderId = OrderCache2.getCurrentOrderId();
        if (SpannableUtilsKt.isBlankText(orderId)) {
            return;
        }
        OrderRequestApi requestApi = new OrderRequestApi();
        requestApi.getReassignOrder(orderId,
                new NetCallback<NGetOrderCancelTipsResponse>() {
                    @Override
                    public void onFailure(String errno,
                                          BaseNetResponse errmsg) {
                        // A failed request carries no usable text here, so null makes
                        // showErrorToast use its string resource fallback.
                        showErrorToast(null);
                    }

                    @Override
                    public void onSuccess(String method, NGetOrderCancelTipsResponse response) {
                        // The dialog is shown only when errno is 0 and every link down to hookInfo
                        // is present; any other reply, including null, falls through to the toast
                        // with the server message if there is one.
                        if (response != null && response.errno == 0 && response.data != null
                                && response.data.hookInfo != null) {
                            Logger2.getInstance()
                                    .info("InterceptProcessor"
                                            + "showCancelOrderInterceptDialog "
                                            + orderId);
                            // The dialog is anchored to the top activity at reply time. orderId
                            // was captured before the request, so the cancel targets the order
                            // that was checked.
                            DialogManager.getInstance().showDialog(BaseRawActivity.getTopActivity(),
                                    response.data.hookInfo,
                                    new DialogServiceProvider.DialogCallback() {
                                        @Override
                                        public void onResult(String path, Object data, String msg) {
                                            // Any onResult from the dialog sends the cancel,
                                            // whatever path, data or msg it carries.
                                            cancelOrder(orderId);
                                        }
                                    });
                            return;
                        }
                        showErrorToast(response != null ? response.errmsg : null);
                    }
                });
    }

    private void cancelOrder(String orderID) {
        OrderRequestApi requestApi = new OrderRequestApi();
        // Sends the order ID with the driver's uid and the latitude and longitude read from
        // AppContext at call time.
        requestApi.reassignOrder(orderID, UserInfoProvider.getInstance().getUid(),
                AppContext.getInstance().getLatitude(), AppContext.getInstance().getLongitude(),
                new NetCallback<NOrderCancelResponse>() {
                    @Override
                    public void onFailure(String errno, BaseNetResponse errmsg) {
                        showErrorToast(errmsg.errmsg);
                    }

                    @Override
                    public void onSuccess(String method, NOrderCancelResponse response) {
                        // Only errno 0 hands the reply and order ID to OrderCancelManager as a
                        // driver cancel; any other errno shows the server message.
                        if (response.errno != 0) {
                            showErrorToast(response.errmsg);
                        } else {
                            OrderCancelManager.getInstance()
                                    .handleDriverCancel(new DriverCancelModel(response, orderID));
                        }
                    }
                });
    }

    public void unregisterPushListener() {
        if (pushListener != null) {
            InterceptPushHelper.removeListener(pushListener);
        }
    }

    private void showErrorToast(String msg) {
        String message;
        // A null or blank message is replaced by a string resource read from the app context, so
        // the warning has text even when the server sends none.
        if (!SpannableUtilsKt.isBlankText(msg)) {
            message = msg;
        } else {
            message = AppContextProvider.getInstance().getContext().getString(2131755475);
        }
        ToastManager.getInstance().showWarning(message);
    }
}
