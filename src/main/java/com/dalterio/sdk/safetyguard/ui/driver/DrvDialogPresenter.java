/*
 * Fetches the driver dashboard configuration for the safety dialog and hands the result to its
 * view. The constructor reads the scene parameters and event listener from the view once.
 * getDashboardConfig builds a signed request from them and enqueues it, and the asynchronous
 * callback passes either the response body or null to the view. destroy cancels the pending
 * request and drops the view reference, and both callbacks check that reference first, so a
 * response that arrives after destroy is ignored.
 */
package com.dalterio.sdk.safetyguard.ui.driver;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.api.SafetyEventListener;
import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;
import com.dalterio.sdk.safetyguard.net.ApiResult;
import com.dalterio.sdk.safetyguard.net.AppService;
import com.dalterio.sdk.safetyguard.net.RetrofitWrapperNode;
import com.dalterio.sdk.safetyguard.net.driver.respone.DrvDashboardResponse;
import com.dalterio.sdk.safetyguard.ui.base.BaseDialogInterface;
import com.dalterio.sdk.safetyguard.util.SgUtil;

public class DrvDialogPresenter implements BaseDialogInterface.Presenter {

    private static final String TAG = "DrvDialogPresenter";

    private BaseDialogInterface.View mView;
    private SafetyEventListener mSafetyEventListener;
    private ISceneParameters mParameterCallback;
    private Call<ApiResult<DrvDashboardResponse>> mResultCall;

    DrvDialogPresenter(BaseDialogInterface.View view) {
        mView = view;
        // Without view parameters both fields stay null, and getDashboardConfig then sends no
        // request at all.
        if (mView.getSafetyGuardViewParameters() != null) {
            mParameterCallback = mView.getSafetyGuardViewParameters().getParametersCallback();
            mSafetyEventListener = mView.getSafetyGuardViewParameters().getSceneEventListener();
        }
    }

    @Override
    public void sendSafeGuardReport(String pageTitle, int current, BaseDialogInterface.Presenter.SafeGuardReportCallback callback) {
    }

    @Override
    public void getDashboardConfig() {
        // All three must be present; otherwise the call returns silently and this presenter never
        // updates the view.
        if (mParameterCallback != null && mView != null && mSafetyEventListener != null) {
            // Falls back to the pre-order status when the parameters report none, so the request
            // always carries a status value.
            int orderStatus = ISceneParameters.OrderStatus.STATUS_ORDER_PRE.value();
            if (mParameterCallback.getOrderStatus() != null) {
                orderStatus = mParameterCallback.getOrderStatus().value();
            }
            // The same timestamp is passed both as a parameter and to SgUtil.getSign, so the value
            // and its signature come from one instant.
            long timestamp = System.currentTimeMillis();
            Call<ApiResult<DrvDashboardResponse>> call = RetrofitWrapperNode.getInstance().create(AppService.class).getDrvDashboardConfig(
                    timestamp,
                    SgUtil.getSign(timestamp),
                    orderStatus,
                    mParameterCallback.getOrderId(),
                    mParameterCallback.getLanguage(),
                    mParameterCallback.getCityId(),
                    SafetyGuardCore.getInstance().getAppId(),
                    mParameterCallback.getProductId());
            // Kept so destroy can cancel it. A second call overwrites the reference, so only the
            // latest request can be cancelled.
            mResultCall = call;
            mResultCall.enqueue(new Callback<ApiResult<DrvDashboardResponse>>() {
                @Override
                public void onResponse(Call<ApiResult<DrvDashboardResponse>> call, Response<ApiResult<DrvDashboardResponse>> response) {
                    if (mView == null) {
                        return;
                    }
                    // Success needs both a body and errno 0. Any other errno, or a missing body,
                    // reaches the view as null, the same as a network failure.
                    if (response.body() != null && response.body().errno == 0) {
                        mView.updateView(response.body());
                    } else {
                        mView.updateView(null);
                    }
                }

                @Override
                public void onFailure(Call<ApiResult<DrvDashboardResponse>> call, Throwable throwable) {
                    if (mView != null) {
                        mView.updateView(null);
                    }
                }
            });
        }
    }

    @Override
    public void destroy() {
        // Clearing mView after the cancel makes any callback that still arrives return without
        // touching the view.
        if (mResultCall != null && !mResultCall.isCanceled()) {
            mResultCall.cancel();
        }
        mView = null;
    }
}
