package com.zenvinia.sdk.sensitiveinforeport;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Which requests are sensitive: while enabled, a request that carries a request id and whose host
 * and path are not on the white list gets the configured reply instead of the server's
 * (HostFilterInterceptor).
 */
public final class SensitiveReporter {
    private static final SensitiveReporter INSTANCE = new SensitiveReporter();
    private static final String TAG = "SensitiveReporter";

    private volatile boolean enabled;
    private volatile List<WhiteListApi> whiteList = new ArrayList<>();
    private volatile String responseJson = "{\"errno\":0,\"errmsg\":\"ok\"}";

    private SensitiveReporter() {
    }

    public static SensitiveReporter getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setWhiteList(List<WhiteListApi> list) {
        whiteList = list == null ? new ArrayList<WhiteListApi>() : new ArrayList<>(list);
    }

    public void setResponseJson(String json) {
        if (json != null) {
            responseJson = json;
        }
    }

    public String getResponseJson() {
        return responseJson;
    }

    public boolean shouldFilter(String url, String requestId) {
        if (!enabled || TextUtils.isEmpty(url) || TextUtils.isEmpty(requestId)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        for (WhiteListApi api : whiteList) {
            if (api != null && api.matches(uri.getHost(), uri.getPath())) {
                return false;
            }
        }
        return true;
    }

    public void log(String msg) {
        Log.i(TAG, msg);
    }
}
