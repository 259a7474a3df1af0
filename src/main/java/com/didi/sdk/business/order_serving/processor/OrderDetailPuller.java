/*
 * Fetches an order's detail, optionally behind a loading dialog, and reports it to an
 * OrderDetailCallback, either directly or after a face verification step. Network errors are
 * retried through RetryingCallback, which reissues the request with the same callback. When it
 * gives up, it turns the error into a reply without data, so onSuccess handles every outcome. The
 * orderId field is shared state: retries read it rather than the value passed at the start, so a
 * retry requests whichever id was last passed to pullOrderDetail.
 */
package com.didi.sdk.business.order_serving.processor;

import com.didi.sdk.business.api.AppContextProvider;
import com.didi.sdk.business.api.DialogManager;
import com.didi.sdk.business.api.DialogServiceProvider;
import com.didi.sdk.business.api.FaceVerifyApi;
import com.didi.sdk.business.api.FaceVerifyService;
import com.didi.sdk.business.api.Logger2;
import com.didi.sdk.business.order_serving.request.OrderApi;
import com.didi.sdk.business.order_serving.serving.model.OrderDetailResponse;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.tools.utils.SpannableUtilsKt;

import java.lang.ref.WeakReference;

public class OrderDetailPuller {

    private String orderId;

    void pullOrderDetail(String orderId, boolean showDialog, final OrderDetailCallback callback) {
        this.orderId = orderId;

        // The dialog is held weakly, and onSuccess dismisses it only if it is still reachable.
        final WeakReference<DialogServiceProvider.LoadingDialog> dialogRef;
        if (showDialog) {
            DialogServiceProvider.LoadingDialog dialog = DialogManager.getInstance().showLoading(null, AppContextProvider.getInstance().getContext().getString(2131755642));
            dialogRef = new WeakReference<>(dialog);
        } else {
            dialogRef = null;
        }

        OrderApi.getOrderDetail(orderId, new RetryingCallback<OrderDetailResponse>() {
            @Override
            public void onSuccess(String message, OrderDetailResponse data) {

                if (dialogRef != null && dialogRef.get() != null) {
                    DialogServiceProvider.LoadingDialog dialog = dialogRef.get();
                    dialog.dismiss();
                }

                if (data == null) {
                    Logger2.getInstance().info("OrderDetailPuller -> response is null");
                    // Also reached when RetryingCallback gives up, because it calls onSuccess with
                    // null data.
                    callback.onFailure(null);
                    return;
                }

                // Only errno 0 and 23120 pass this check; any other value ends with the server's
                // errmsg.
                if (data.errno != 0 && data.errno != 23120) {
                    Logger2.getInstance().info("OrderDetailPuller -> errno = " + data.errno);
                    callback.onFailure(data.errmsg);
                    return;
                }

                // Checked before the face step, so verification does not start for a reply without
                // a current order.
                if (data.mCurOrder == null) {
                    Logger2.getInstance().info("OrderDetailPuller -> current order of response is null");
                    callback.onFailure(data.errmsg);
                    return;
                }


                // Errno 23120 needs face verification unless FaceVerifyService already counts
                // mFaceInfo as verified. Errno 0 skips this check and goes to notifyDetail.
                if (data.errno == 23120 && !FaceVerifyService.getInstance().isVerified(data.mFaceInfo)) {
                    Logger2.getInstance().info("OrderDetailPuller -> doFaceVerify");
                    verifyFaceAndNotify(data, callback);
                    return;
                }

                notifyDetail(data, callback);
            }
        });
    }

    final void notifyDetail(OrderDetailResponse data, OrderDetailCallback callback) {
        callback.onDetail(data);
    }

    final void verifyFaceAndNotify(final OrderDetailResponse data, final OrderDetailCallback callback) {
        FaceVerifyService.getInstance().verify(data.mFaceInfo, result -> onFaceVerified(data, callback, result));
    }

    /**
     * A failed verification reports onFailure(null), the same as a missing response, so callers
     * cannot tell the two apart by the message.
     */
    private void onFaceVerified(OrderDetailResponse data, OrderDetailCallback callback, FaceVerifyApi.Result detailResponse) {
        if (detailResponse.isSuccess()) {
            notifyDetail(data, callback);
        } else {
            Logger2.getInstance().report("OrderDetailPuller -> failed to verify face.");
            callback.onFailure(null);
        }
    }

    /**
     * Each network error reissues the request with this same instance, so onSuccess handles
     * whichever attempt finally answers. Once retryLimit retries have failed, or with a blank
     * orderId, the failure ends as a reply without data: the dialog is dismissed and the caller
     * gets onFailure.
     */
    abstract class RetryingCallback<T> implements NetCallback<OrderDetailResponse> {

        /**
         * With a limit of 3, one pull can cause up to four requests: the first plus three retries.
         * The fourth failure goes to onSuccess with null.
         */
        private final int retryLimit = 3;
        private int retryCount = 0;

        // 网络错误时按当前订单号重新请求
        @Override
        public void onFailure(String s, BaseNetResponse baseNetResponse) {
            Logger2.getInstance().debug("OrderDetailPuller -> onReceiveError");
            // A blank orderId is not retried, so its first failure already ends as a reply without
            // data.
            if (!SpannableUtilsKt.isBlankText(orderId) && retryCount < retryLimit) {
                retryCount++;

                OrderApi.getOrderDetail(orderId, RetryingCallback.this);
            } else {
                onSuccess(s, null);
            }
        }
    }

    public interface OrderDetailCallback {
        void onDetail(OrderDetailResponse data);

        void onFailure(String err);
    }

}
