// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

/** Makes RpcClients for a URL scheme (HttpRpcClientFactory for http and https). */
public interface RpcClientFactory {
    String[] getSupportedSchemes();

    RpcClient<? extends RpcRequest, ? extends RpcResponse> newRpcClient();
}
