/*
 * Passenger-side presenter. It opens PsgMainDialog as the picker. It requests guard status signed
 * with a digest of the timestamp, and passes non-null data to the view's refreshFromServer. It
 * also sends report requests signed over a map of their parameters. The responses to reports and
 * the failures of status requests are not acted on.
 */
package com.dalterio.sdk.safetyguard.business;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import android.content.Context;

import com.didi.sdk.util.DigestUtil;
import com.dalterio.sdk.safetyguard.api.ISceneParameters;
import com.dalterio.sdk.safetyguard.net.ApiResult;
import com.dalterio.sdk.safetyguard.net.AppService;
import com.dalterio.sdk.safetyguard.net.RetrofitWrapperNode;
import com.dalterio.sdk.safetyguard.net.passenger.respone.PsgSafetyGuardResponse;
import com.dalterio.sdk.safetyguard.ui.passenger.PsgMainDialog;
import com.dalterio.sdk.safetyguard.util.SgUtil;

import java.util.HashMap;
import java.util.Map;

public class SafetyGuardViewPsgPresenter extends BaseSafetyGuardViewPresenter {
    private static final String TAG = "SafetyGuardViewPsgPresenter";
    private boolean expand = true;

    public SafetyGuardViewPsgPresenter(SafetyGuardViewInterface.View view, Context context) {
        super(view, context);

    }

    @Override
    protected SafetyGuardViewParameters.OnDismissListener getDismissListener() {
        return new SafetyGuardViewParameters.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing mDialog lets openDashboard show a new picker after this one is
                // dismissed.
                mDialog = null;
            }
        };
    }

    @Override
    public boolean openDashboard() {
        if (mView == null) {
            return false;
        }
        return showPickerDialog(new PsgMainDialog());
    }

    @Override
    public void requestServer(ISceneParameters parameters) {
        // The same value is sent as the timestamp and is used in the sign: the digest of the
        // timestamp followed by a fixed string, in lowercase.
        long now = System.currentTimeMillis();
        RetrofitWrapperNode.getInstance().create(AppService.class)
                .getSafetyGuardStatus(
                        now,
                        DigestUtil.digest(now + "SIGN_SALT_PLACEHOLDER").toLowerCase(),
                        parameters.getOrderStatus().value(),
                        parameters.getOrderId(),
                        parameters.getLanguage(),
                        parameters.getCityId(),
                        parameters.getAppId(),
                        parameters.getProductId(),
                        parameters.getScene()
                ).enqueue(new Callback<ApiResult<PsgSafetyGuardResponse>>() {
            @Override
            public void onResponse(Call<ApiResult<PsgSafetyGuardResponse>> call, Response<ApiResult<PsgSafetyGuardResponse>> response) {
                // Responses that arrive after detach are dropped.
                if (mDetached || mView == null) {
                    return;
                }
                // If the body or its data is null, the view keeps its current state.
                if (response.body() != null && response.body().data != null) {
                    mView.refreshFromServer(response.body().data);
                }
            }

            @Override
            public void onFailure(Call<ApiResult<PsgSafetyGuardResponse>> call, Throwable t) {

            }
        });

    }

    @Override
    public void openUpdateDialog() {
    }

    /**
     * The sign is built from the same six values that are sent. This request goes through
     * createSafeApi, not create.
     */
    public void sendDrunkReportRequest(String token, String oid, String reportResult, int orderStatus, String caller, String reportKey) {
        String sign = getDrunkSignValue(token, oid, reportResult, orderStatus, caller, reportKey);

        RetrofitWrapperNode.getInstance().createSafeApi(AppService.class)
                .reportPassengerDrunk(token, oid, sign, reportResult, orderStatus, caller, reportKey)
                .enqueue(new Callback<ApiResult<String>>() {
                    @Override
                    public void onResponse(Call<ApiResult<String>> call, Response<ApiResult<String>> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResult<String>> call, Throwable t) {

                    }
                });
    }

    /**
     * Calls the same endpoint with the same signed values as sendDrunkReportRequest.
     */
    public void sendGuardPsgReport(String token, String oid, String reportResult, int orderStatus, String caller, String reportKey) {
        String sign = getDrunkSignValue(token, oid, reportResult, orderStatus, caller, reportKey);

        RetrofitWrapperNode.getInstance().createSafeApi(AppService.class)
                .reportPassengerDrunk(token, oid, sign, reportResult, orderStatus, caller, reportKey)
                .enqueue(new Callback<ApiResult<String>>() {
                    @Override
                    public void onResponse(Call<ApiResult<String>> call, Response<ApiResult<String>> response) {

                    }

                    @Override
                    public void onFailure(Call<ApiResult<String>> call, Throwable t) {

                    }
                });
    }

    /**
     * The map keys are the request parameter names, and orderStatus is converted to text. HashMap
     * gives no fixed iteration order, and it stores null arguments as null values.
     */
    public String getDrunkSignValue(String token, String oid, String reportResult, int orderStatus, String caller, String reportKey) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("oid", oid);
        map.put("report_result", reportResult);
        map.put("order_status", String.valueOf(orderStatus));
        map.put("caller", caller);
        map.put("report_key", reportKey);

        return SgUtil.getSign(map);
    }
}
