/*
 * Builds gateway URLs from the SDK's debug settings and holds a shared map of common request
 * parameters.
 */
package com.didichuxing.carface.http;

import android.text.TextUtils;

import com.didichuxing.carface.CarFaceSdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务端链接
 *
 */
public final class ServerUrls {

    /**
     * Shared and mutable, and handed out directly by getCommonParams, so every caller edits this
     * one map.
     */
    private static Map<String, Object> commonParams = new HashMap<>();

    public static Map<String, Object> getCommonParams() {
        return commonParams;
    }

    public static String getBaseUrl() {
        String base;
        if (CarFaceSdk.isDebug() && !TextUtils.isEmpty(CarFaceSdk.getDebugEnv())) {
            base = CarFaceSdk.getDebugEnv();
        } else {
            base = "https://security.example";
        }
        if (base.charAt(base.length() - 1) != '/') {
            base = base + "/";
        }
        return base + "sec/risk-gateway/common/";
    }

    /**
     * 获取上报地址
     */
    public static final String getReportUrl() {
        return getBaseUrl() + "dd_carface_report_sdk_data?apiVersion=1.0.0&appKey=YOUR_APP_KEY";
    }

    /**
     * 获取接口地址
     */
    public static final String getApiUrl(String uri) {
        // uri is appended as given, before the fixed version and key query.
        return getBaseUrl() + uri + "?apiVersion=1.0.0&appKey=YOUR_APP_KEY";
    }

}
