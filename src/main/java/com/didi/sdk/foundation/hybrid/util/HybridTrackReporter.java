/*
 * Sends this component's tracking events through HybridSdk.trackEvent. Each method builds a fresh
 * map whose keys match its arguments and sends it under a fixed event name. No state is shared
 * between calls, so they can run in any order.
 */
package com.didi.sdk.foundation.hybrid.util;

import com.didi.sdk.foundation.hybrid.HybridSdk;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * 上报本组件的相关埋点信息
 */
public class HybridTrackReporter {

    /**
     * 上报JS方法的调用
     *
     * @param jsMethodName JS方法名，不包含具体参数
     */
    public static void reportJsMethodCall(String jsMethodName) {
        Map<String, Object> params = new HashMap<>();
        // Only the method name is sent; the JS caller is expected to leave arguments out.
        params.put("js_method", jsMethodName);
        HybridSdk.trackEvent("tech_kfdriver_hybrid_page_call_js_method", params);
    }

    /**
     * 上报加载了被拦截资源的页面地址
     *
     * @param pageUrl 包含该资源的页面的地址
     */
    public static void reportResourceIntercept(String pageUrl) {
        Map<String, Object> params = new HashMap<>();
        params.put("page_url", pageUrl);
        HybridSdk.trackEvent("tech_kfdriver_load_resources_intercept", params);
    }

    /**
     * 上报被拦截的主机名
     *
     * @param host 被拦截的主机名
     */
    public static void reportWebviewIntercept(String host) {
        Map<String, Object> params = new HashMap<>();
        params.put("host", host);
        HybridSdk.trackEvent("tech_kfdriver_webview_intercept", params);
    }

    /**
     * 上报JS接口checkOrderDetail调用时的参数
     */
    public static void reportCheckOrderDetail(String source, String oid, String orderStatus){
        Map<String, Object> params = new HashMap<>();
        // Null values go into the HashMap as they are, and what happens to them is up to
        // trackEvent.
        params.put("source", source);
        params.put("oid", oid);
        params.put("orderStatus", orderStatus);
        HybridSdk.trackEvent("driver_bridge_checkOrderDetail", params);
    }

    /**
     * 上报H5 scheme中的公共参数
     */
    public static void reportCommonParams(int action, String host, String path, Map<String, String> params) {
        Map<String, Object> omegaParams = new HashMap<>();
        // The action is boxed to an Integer, unlike the other string fields.
        omegaParams.put("action", action);
        omegaParams.put("host", host);
        omegaParams.put("path", path);
        // The whole scheme parameter map is sent as a single JSON string, so {"a":"1"} becomes the
        // text {"a":"1"} under the params key.
        String paramsInfo = new Gson().toJson(params);
        omegaParams.put("params", paramsInfo);
        HybridSdk.trackEvent("tech_kfdriver_h5_common_params", omegaParams);
    }
}
