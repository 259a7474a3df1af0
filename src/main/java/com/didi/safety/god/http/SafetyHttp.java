package com.didi.safety.god.http;

import java.util.HashMap;
import java.util.Map;

/** The common params of the vehicle check's requests and what a reply code asks of the flow. */
public final class SafetyHttp {
    public enum HttpAction {SUCCESS, QUIT, RETRY}

    private static final Map<String, Object> COMMON = new HashMap<>();

    private SafetyHttp() {
    }

    /** Sets the session's token and keeper id (the driver the photos belong to). */
    public static synchronized void setCommonParams(String token, String keeperId) {
        COMMON.put("token", token == null ? "" : token);
        COMMON.put("keeperId", keeperId == null ? "" : keeperId);
    }

    public static synchronized Map<String, Object> getCommonParams() {
        Map<String, Object> params = new HashMap<>();
        params.put("token", "");
        params.put("keeperId", "");
        params.putAll(COMMON);
        return params;
    }

    /** 100000 passes; 100001-100003 (bad params, bad or expired token) end the check; others are retried. */
    public static HttpAction getAction(int code) {
        if (code == 100000) {
            return HttpAction.SUCCESS;
        }
        if (code >= 100001 && code <= 100003) {
            return HttpAction.QUIT;
        }
        return HttpAction.RETRY;
    }
}
