// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

/** An interceptor that runs after all the others, next to the network. */
public interface RpcNetworkInterceptor<Req extends RpcRequest, Res extends RpcResponse> extends RpcInterceptor<Req, Res> {
}
