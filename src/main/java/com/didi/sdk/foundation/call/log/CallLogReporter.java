/*
 * Sends driver call-log events to a log-collection API off the calling thread. reportCallLog
 * collects the order id, driver phone, system type, app version and event id into a map and passes
 * it to postLog on a new reporter. postLog turns the map into JSON on an executor and sends one
 * request.
 */
package com.didi.sdk.foundation.call.log;

import android.text.TextUtils;

import com.didi.sdk.business.api.AppInfoService;
import com.didi.sdk.business.api.UserInfoProvider;
import com.didi.sdk.foundation.net.BaseNetResponse;
import com.didi.sdk.foundation.net.NetCallback;
import com.didi.sdk.foundation.net.NetClient;
import com.didi.sdk.foundation.net.NetRequest;
import com.didi.sdk.tools.utils.ThreadUtils;
import com.didichuxing.foundation.rpc.annotation.ThreadType;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CallLogReporter {

    /**
     * Set as the thread type of every request; the public constructor uses MAIN, and the
     * package-private one accepts another.
     */
    private final ThreadType threadType;

    public CallLogReporter() {
        this(ThreadType.MAIN);
    }

    CallLogReporter(ThreadType threadType) {
        this.threadType = threadType;
    }

    /**
     * 上报司机通话日志
     *
     * @param orderId orderId
     */
    public static void reportCallLog(String orderId) {
        Map<String, String> params = new HashMap<>();
        String driverPhone = UserInfoProvider.getInstance().getPhone();
        String appVer = AppInfoService.getInstance().getAppVersion();
        params.put("order_id", orderId);
        params.put("driver_phone", driverPhone);
        params.put("system_type", "1");
        params.put("app_version", appVer);
        params.put("event_id", "g_d2p_call_log");
        CallLogReporter distLogReporter = new CallLogReporter();
        // The callback is null, so the result of the request is not observed.
        distLogReporter.postLog(params, null);
    }

    /**
     * 司机打电话记录埋点
     *
     * @param params 日志参数
     */
    public void postLog(final Map<String, String> params, final NetCallback<BaseNetResponse> callback) {
        // A null or empty map sends nothing.
        if (params == null || params.isEmpty()) {
            return;
        }
        ThreadUtils.executeExecutor(new Runnable() {
            @Override
            public void run() {
                // The map is read here on the executor thread, so changes the caller makes after
                // postLog returns may be included.
                String paramsJson = new JSONObject(params).toString();
                if (TextUtils.isEmpty(paramsJson)) {
                    return;
                }
                final NetRequest request = new NetRequest.NetRequestBuilder()
                        .setApi("dLogCollection")
                        .addParam("phone", UserInfoProvider.getInstance().getPhone())
                        .addParam("user_type", 1)
                        .addParam("type", "1001").addParam("logstr", paramsJson)
                        .setThreadType(threadType).build();
                NetClient.getInstance().send(request, callback);
            }
        });
    }
}
