/*
 * Wraps one RPC factory built on the application context and makes typed services from it, each
 * bound to the base URL the caller passes.
 */
package com.didi.map.sug.net;

import android.content.Context;

import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.foundation.rpc.RpcServiceFactory;

/** Makes the search SDK's RPC services on the app's RPC factory. */
public class BaseRpcService {
    protected final Context context;
    private final RpcServiceFactory factory;

    public BaseRpcService(Context context) {
        // Stores the application context, not the one passed in; a null context stays null.
        this.context = context == null ? null : context.getApplicationContext();
        this.factory = new RpcServiceFactory(this.context);
    }

    public <T extends RpcService> T getRpcService(Class<T> service, String baseUrl) {
        return factory.newRpcService(service, baseUrl);
    }
}
