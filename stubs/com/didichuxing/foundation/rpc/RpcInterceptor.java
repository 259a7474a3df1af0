// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/**
 * Sees every call of an RpcClient: it may change the request, call {@link RpcChain#proceed} (or not)
 * and change the reply. Registered for all clients (ServiceLoader, {@link RpcServiceFactory}) or on
 * one service with {@link com.didichuxing.foundation.rpc.annotation.Interception}.
 */
public interface RpcInterceptor<Req extends RpcRequest, Res extends RpcResponse> {
    Res intercept(RpcChain<Req, Res> chain) throws IOException;

    interface RpcChain<Req extends RpcRequest, Res extends RpcResponse> {
        Req getRequest();

        Res proceed(Req request) throws IOException;

        RpcClient<Req, Res> getRpcClient();
    }
}
