/*
 * Loads the passenger dashboard configuration for a dialog view and sends safety reports on the
 * view's behalf. getDashboardConfig builds a signed Retrofit request from the host's scene
 * parameters and gives the view either the successful ApiResult or null. sendSafeGuardReport hands
 * the report to ReportManager and passes its outcome to the caller's callback. destroy cancels any
 * pending request and drops the view, so callbacks that arrive later do nothing.
 */
package com.dalterio.sdk.safetyguard.ui.passenger;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;
import com.dalterio.sdk.safetyguard.net.ApiResult;
import com.dalterio.sdk.safetyguard.net.AppService;
import com.dalterio.sdk.safetyguard.net.RetrofitWrapperNode;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgDashboardResponse;
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.dalterio.sdk.safetyguard.util.SgUtil;

public class PsgMainDialogPresenter implements BaseDialogInterface.Presenter {
    private static final String TAG = "PsgMainDialogPresenter";
    private BaseDialogInterface.View mView;
    /**
     * Stays null when the view supplies no SafetyGuard parameters, and getDashboardConfig then
     * returns without making a request.
     */
    private ISceneParameters mParameterCallback;
    /**
     * Held so that destroy can cancel the most recent in-flight dashboard request.
     */
    private Call<ApiResult<PsgDashboardResponse>> mResultCall;

    public PsgMainDialogPresenter(BaseDialogInterface.View view) {
        mView = view;
        if (view.getSafetyGuardViewParameters() != null) {
            mParameterCallback = view.getSafetyGuardViewParameters().getParametersCallback();
        }
    }

    @Override
    public void getDashboardConfig() {
        if (mParameterCallback == null || mView == null) {
            return;
        }
        // Falls back to the pre-order status when the host reports no order status.
        int orderStatus = ISceneParameters.OrderStatus.STATUS_ORDER_PRE.value();
        if (mParameterCallback.getOrderStatus() != null) {
            orderStatus = mParameterCallback.getOrderStatus().value();
        }

        // The same timestamp is used as a request field and as the input to SgUtil.getSign, so the
        // signature matches the timestamp that is sent.
        long timestamp = System.currentTimeMillis();
        mResultCall =
                RetrofitWrapperNode.getInstance().create(AppService.class).getPsgDashboardConfig(timestamp,
                        SgUtil.getSign(timestamp), orderStatus,
                        mParameterCallback.getOrderId(), mParameterCallback.getLanguage(), mParameterCallback.getCityId(),
                        SafetyGuardCore.getInstance().getAppId(), mParameterCallback.getProductId());
        mResultCall.enqueue(new Callback<ApiResult<PsgDashboardResponse>>() {
            @Override
            public void onResponse(Call<ApiResult<PsgDashboardResponse>> call,
                                   Response<ApiResult<PsgDashboardResponse>> response) {
                // mView is null after destroy, so a response that arrives late is ignored.
                if (mView == null) {
                    return;
                }
                // Only a present body with errno 0 counts as success. An HTTP error with no body,
                // or a body with any nonzero errno, reaches the view as null, so updateView must
                // treat null as the failure case.
                if (response.body() != null && response.body().errno == 0) {
                    mView.updateView(response.body());
                } else {
                    mView.updateView(null);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<PsgDashboardResponse>> call, Throwable t) {
                // Network failures and cancellation both end up here, and the view gets null only
                // while it is still attached.
                if (mView != null) {
                    mView.updateView(null);
                }
            }
        });
    }

    @Override
    public void sendSafeGuardReport(String subOrderId, int status,
                                    SafeGuardReportCallback callback) {
        // The token and order id come from the host parameters, and ReportManager's failure
        // message or success is passed through to the caller unchanged.
        ReportManager.request(mParameterCallback.getToken(), mParameterCallback.getOrderId(), subOrderId, status,
                new ReportManager.RequestCallback() {
                    @Override
                    public void onFailure(String msg) {
                        callback.onFailure(msg);
                    }

                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                    }
                });
    }

    @Override
    public void destroy() {
        if (mResultCall != null) {
            // Cancels only a call that is not already cancelled. A call that has already completed
            // is cancelled too, but it has no callbacks left to suppress.
            if (!mResultCall.isCanceled()) {
                mResultCall.cancel();
            }
        }
        mView = null;
    }
}
