package com.didichuxing.foundation.rpc;

/** An interceptor that runs after all the others, next to the network. */
public interface RpcNetworkInterceptor<Req extends RpcRequest, Res extends RpcResponse> extends RpcInterceptor<Req, Res> {
}
