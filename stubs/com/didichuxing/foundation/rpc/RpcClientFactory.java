package com.didichuxing.foundation.rpc;

/** Makes RpcClients for a URL scheme (HttpRpcClientFactory for http and https). */
public interface RpcClientFactory {
    String[] getSupportedSchemes();

    RpcClient<? extends RpcRequest, ? extends RpcResponse> newRpcClient();
}
