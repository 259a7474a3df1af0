/*
 * Lazily creates one process-wide holder of the CarFaceApi proxy, built by RpcServiceFactory
 * against the ServerUrls base URL.
 */
package com.didichuxing.carface.http;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcServiceFactory;

/**
 * 风控用的client
 */

public final class SecurityApiClient {

    private final CarFaceApi api;

    /**
     * volatile lets the double-checked lock in getInstance publish a fully built instance.
     */
    private static volatile SecurityApiClient instance;

    private SecurityApiClient(Context context) {
        // The base URL is read once here, so debug settings changed after the first getInstance
        // call never reach the proxy.
        api = new RpcServiceFactory(context).newRpcService(CarFaceApi.class, ServerUrls.getBaseUrl());
    }

    public static SecurityApiClient getInstance(Context context) {
        // Only the first caller's context is used; later ones are ignored.
        if (instance == null) {
            synchronized (SecurityApiClient.class) {
                if (instance == null) {
                    instance = new SecurityApiClient(context);
                }
            }
        }
        return instance;
    }

    public CarFaceApi getApi() {
        return api;
    }
}
