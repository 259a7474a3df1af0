// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

import java.io.IOException;

/** Sends requests of one protocol (HTTP here) through its interceptors. */
public interface RpcClient<Req extends RpcRequest, Res extends RpcResponse> {
    /** Sends the request through the interceptors, on the calling thread. */
    Res execute(Req request) throws IOException;

    RpcClient.Builder<Req, Res> newBuilder();

    interface Builder<Req extends RpcRequest, Res extends RpcResponse> {
        Builder<Req, Res> addInterceptor(RpcInterceptor<Req, Res> interceptor);

        Builder<Req, Res> addNetworkInterceptor(RpcNetworkInterceptor<Req, Res> interceptor);

        RpcClient<Req, Res> build();
    }
}
