// Stand-in for the maker's RPC/network foundation SDK (calls go over okhttp through the app's host settings).
package com.didichuxing.foundation.rpc;

/** The reply to an RpcRequest. */
public interface RpcResponse {
    String getUrl();

    boolean isSuccessful();
}
