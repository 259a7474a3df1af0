/*
 * Sends a driver safety-button report: the button text and type are packed into a JSON string on
 * the caller's thread. A background task then builds a request to the dReportDriverSafe API with
 * the order id, that JSON and the strategy id, and hands it to the network client with the
 * caller's callback.
 */
package com.didi.sdk.business.order_serving.safety.report;

import com.didi.sdk.business.api.ServiceUrlProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class SafetyReporter {

    public void reportSafetyButton(final String oid, final String text,
                                   final int btnType, final String strategyId,
                                   final NetCallback<BaseNetResponse> callback) {
        JSONObject params = new JSONObject();
        try {
            // A null text is sent as an empty string, so the JSON always carries a text key.
            params.put("text", text == null ? "" : text);
            params.put("scheme_type", btnType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        ThreadUtils.executeExecutor(new Runnable() {

            @Override
            public void run() {
                // The request is built inside the task, so the base URL is read when the task
                // runs, not when the method is called.
                NetRequest request = new NetRequest.Builder().setUrl(ServiceUrlProvider.getInstance().getBaseUrl())
                        .setApi("dReportDriverSafe")
                        .addParam("oid", oid)
                        .addParam("button_info", params.toString())
                        .addParam("strategy_id", strategyId)
                        .build();
                NetClient.getInstance().send(request, callback);
            }
        });
    }
}
