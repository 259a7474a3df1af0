/*
 * Rebuilds each outgoing guard request with identity headers read from the SafetyGuardCore
 * singleton at the moment of the call, so a token or app id changed later shows up on the next
 * request. Token and client type are set on every request; app id and SDK version are added only
 * when they are non-null.
 */
package com.dalterio.sdk.safetyguard.net;

import com.dalterio.sdk.safetyguard.business.SafetyGuardCore;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/** Adds who asks (token, app id, SDK version, client type) to each guard request. */
public class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        SafetyGuardCore core = SafetyGuardCore.getInstance();
        Request.Builder b = chain.request().newBuilder()
                .header("token", core.getToken())
                .header("clientType", String.valueOf(core.getClientType()));
        if (core.getAppId() != null) {
            b.header("appId", core.getAppId());
        }
        if (core.getVersion() != null) {
            b.header("sdkVersion", core.getVersion());
        }
        return chain.proceed(b.build());
    }
}
